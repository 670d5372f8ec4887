package cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures;

import java.util.List;

import org.openide.filesystems.FileObject;

/**
 * This class represents the signal/component type of inconsistency in VHDL code
 *
 */
public class ESInconsistency extends Inconsistency {

    private final Entity component;
    private final FileObject componentEntityFOB;
    private final List<Signal> signalsToAdd;
    /**
     * Both flags are fixed at construction and only exposed through the getters below.
     */
    private final boolean declarationInconsistent;
    private final boolean instantiationInconsistent;
    
    public ESInconsistency (Entity entity, FileObject entityFOB, Entity component, FileObject componentEntityFOB,
                            List<Signal> signalsToAdd, boolean declarationInconsistent, boolean instantiationInconsistent) {
        
        // The relationship is always ES and the type is always MISSING. Callers cannot choose
        // either.
        super(InconsistencyRelationship.ES, InconsistencyType.MISSING, entity, entityFOB);
        this.component = component;
        this.componentEntityFOB = componentEntityFOB;
        // Stored by reference. getDescription() prints whatever the list holds at call time.
        this.signalsToAdd = signalsToAdd;
        this.declarationInconsistent = declarationInconsistent;
        this.instantiationInconsistent = instantiationInconsistent;
    }    

    /**
     * Get the component from which to fetch missing signals in entity
     * @return the component
     */
    public Entity getComponent() {
        return component;
    }

    /**
     * Get fileobject of file containing component from which to fetch missing signals in entity
     * @return component entity fileobject
     */
    public FileObject getComponentEntityFOB() {
        return componentEntityFOB;
    }

    /**
     * Get list of signals required to add to the entity in order to achieve consistency with component
     * @return signals to add
     */
    public List<Signal> getSignalsToAdd() {
        return signalsToAdd;
    }
    
    @Override
    public String getDescription() {
        // The summary text is fixed, so the description is the same for every ES inconsistency
        // apart from the names and the signal list.
        String msg = new StringBuilder().append("Inconsistency in entity ")
                                    .append(entity.getEntityName().toUpperCase())
                                    .append(", component ")
                                    .append(component.getEntityName().toUpperCase())
                                    .append(" - MISSING SIGNALS IN ENTITY ARCHITECTURE")
                                    .append("\n signals to add: ")
                                    .append(signalsToAdd.toString())
                                    .toString();
        return msg;
    }  
    
    @Override
    public String getTableDescription() {
        // Uses the component name in its original case, unlike getDescription(), which upper-cases
        // it.
        return "MISSING SIGNALS declared in component " + component.getEntityName();
    }

    public boolean isDeclarationInconsistent() {
        return declarationInconsistent;
    }

    public boolean isInstantiationInconsistent() {
        return instantiationInconsistent;
    }    
    
}
