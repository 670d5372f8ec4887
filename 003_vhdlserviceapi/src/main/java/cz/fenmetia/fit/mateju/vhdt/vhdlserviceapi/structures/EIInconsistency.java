package cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures;

import java.util.ArrayList;
import java.util.List;

import org.openide.filesystems.FileObject;

/**
 * This class represents the entity/instantiation type of component's inconsistency in VHDL code
 *
 */
public class EIInconsistency extends Inconsistency {

    private final Instantiation instantiation;
    private final FileObject instantiationEntityFOB;
    private final List<SignalMap> genericsToAdd;
    private final List<String> genericsToRemove;
    private final List<SignalMap> portsToAdd;
    private final List<String> portsToRemove;
    /**
     * These Boolean fields start as null, and no constructor sets them. Unboxing the result of
     * isGenericsInRow() or isPortsInRow() into a boolean before a setter has run throws
     * NullPointerException.
     */
    private Boolean genericsInRow;
    private Boolean portsInRow;
    
    public EIInconsistency(InconsistencyType type, Entity entity, FileObject entityFOB, Instantiation instantiation, FileObject instantiationEntityFOB, List<SignalMap> genericsToAdd, List<String> genericsToRemove, List<SignalMap> portsToAdd, List<String> portsToRemove) {
        super(InconsistencyRelationship.EI, type, entity, entityFOB);
        this.instantiation = instantiation;
        this.instantiationEntityFOB = instantiationEntityFOB;
        // The four lists are stored by reference. Callers may keep filling them after
        // construction, and getDescription() prints their current contents.
        this.genericsToAdd = genericsToAdd;
        this.genericsToRemove = genericsToRemove;
        this.portsToAdd = portsToAdd;
        this.portsToRemove = portsToRemove;        
    }   
    
    public EIInconsistency(InconsistencyType type, Entity entity, FileObject entityFOB, Instantiation instantiation, FileObject instantiationEntityFOB) {
        // Short form with four new, empty, mutable ArrayLists, so add/remove lists can be
        // populated later through the getters.
        this(type, entity, entityFOB, instantiation, instantiationEntityFOB, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }    

    /**
     * Get instantiation which contains the inconsistencies
     * @return instantiation with found inconsistencies
     */
    public Instantiation getInstantiation() {
        return instantiation;
    }   

    /**
     * Get fileobject of entity containing instantiation of component with found inconsistencies
     * @return instantiation entity fileobject
     */    
    public FileObject getInstantiationEntityFOB() {
        return instantiationEntityFOB;
    }

    /**
     * Get instantiation generics required to add for the consistency to be achieved 
     * @return generics to add
     */
    public List<SignalMap> getGenericsToAdd() {
        return genericsToAdd;
    }

    /**
     * Get instantiation generics required to remove for the consistency to be achieved 
     * @return generics to remove
     */
    public List<String> getGenericsToRemove() {
        return genericsToRemove;
    }

    /**
     * Get instantiation ports required to add for the consistency to be achieved 
     * @return ports to add
     */
    public List<SignalMap> getPortsToAdd() {
        return portsToAdd;
    }

    /**
     * Get instantiation ports required to remove for the consistency to be achieved 
     * @return ports to remove
     */
    public List<String> getPortsToRemove() {
        return portsToRemove;
    }      

    /**
     * Get the information whether instantiation generics are in a row or in multiple lines
     * @return information whether instantiation generics are in a row or in multiple lines
     */
    public Boolean isGenericsInRow() {
        return genericsInRow;
    }

    /**
     * Set the instantiation generics to be generated in a row or in multiple lines
     * @param genericsInRow true when set to single line, false when multiline
     */
    public void setGenericsInRow(Boolean genericsInRow) {
        this.genericsInRow = genericsInRow;
    }

    /**
     * Get the information whether instantiation ports are in a row or in multiple lines
     * @return information whether instantiation ports are in a row or in multiple lines
     */    
    public Boolean isPortsInRow() {
        return portsInRow;
    }

    /**
     * Set the instantiation ports to be generated in a row or in multiple lines
     * @param portsInRow true when set to single line, false when multiline
     */
    public void setPortsInRow(Boolean portsInRow) {
        this.portsInRow = portsInRow;
    }
    
    @Override
    public String getDescription() {
        // Example: entity "top", instance "u1", type MISSING gives "Inconsistency in entity TOP,
        // instance U1 - MISSING".
        String msg = "Inconsistency in entity "
                + entity.getEntityName().toUpperCase()
                + ", instance "
                + instantiation.getInstantiationName().toUpperCase()
                + " - "
                + type.toString();

        // The add/remove lists are only printed for DIFFERING. A MISSING inconsistency shows just
        // the header line.
        if (type.equals(InconsistencyType.DIFFERING)) {
            msg += "\n generics to add: "
                    + genericsToAdd.toString()
                    + "\n generics to remove: "
                    + genericsToRemove.toString()
                    + "\n ports to add: "
                    + portsToAdd.toString()
                    + "\n ports to remove: "
                    + portsToRemove.toString();
        }

        return msg;
    }    

    @Override
    public String getTableDescription() {
        StringBuilder msg = new StringBuilder();
        
        // Keeps the instance name's original case, unlike getDescription().
        msg.append("Instance ")
            .append(instantiation.getInstantiationName())
            .append(" ")
            .append(type.toString());

        return msg.toString();
    }     

}
