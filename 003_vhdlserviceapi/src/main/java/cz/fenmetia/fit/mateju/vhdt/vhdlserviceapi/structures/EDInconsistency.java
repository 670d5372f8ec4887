package cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures;

import org.openide.filesystems.FileObject;

/**
 * This class represents the entity/declaration type of component's inconsistency in VHDL code
 *
 */
public class EDInconsistency extends Inconsistency {

    private final Declaration declaration;
    private final FileObject declarationEntityFOB;
    
    /**
     * The relationship is always ED for this class. Only the inconsistency type is chosen by the
     * caller.
     */
    public EDInconsistency(InconsistencyType type, Entity entity, FileObject entityFOB, Declaration declaration, FileObject declarationEntityFOB) {
        super(InconsistencyRelationship.ED, type, entity, entityFOB);
        this.declaration = declaration;
        this.declarationEntityFOB = declarationEntityFOB;
    } 
    
    /**
     * Get declaration which contains the inconsistencies
     * @return declaration with found inconsistencies
     */
    public Declaration getDeclaration() {
        return declaration;
    }

    /**
     * Get fileobject of entity containing declaration of component with found inconsistencies
     * @return declaration entity fileobject
     */
    public FileObject getDeclarationEntityFOB() {
        return declarationEntityFOB;
    }
    
    @Override
    public String getDescription() {
        StringBuilder msg = new StringBuilder();
        
        // Names are upper-cased for the detailed message. Both the entity name and the component
        // name must be non-null.
        msg.append("Inconsistency in entity ")
            .append(entity.getEntityName().toUpperCase())
            .append(", component ")
            .append(declaration.getComponentName().toUpperCase())
            .append(" - ")
            .append(type.toString());
        return msg.toString();
    }    

    @Override
    public String getTableDescription() {
        StringBuilder msg = new StringBuilder();
        
        // The table text keeps the component name's original case, unlike getDescription().
        msg.append("Component ")
            .append(declaration.getComponentName())
            .append(" ")
            .append(type.toString());

        return msg.toString();
    }     
        
}
