package cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures;

import org.openide.filesystems.FileObject;

/**
 * This class represents predefined types of inconsistencies in VHDL code
 *
 */
public abstract class Inconsistency {

    /**
     * Each relationship is fixed by one subclass: ED by EDInconsistency, EI by EIInconsistency, ES
     * by ESInconsistency.
     */
    public enum InconsistencyRelationship {ED, EI, ES}
    public enum InconsistencyType {DIFFERING, MISSING}
    
    /**
     * Starts false. Because it is a Boolean, setChecked(null) is accepted, and unboxing
     * isChecked() afterwards would throw.
     */
    protected Boolean checked;
    /**
     * Null until setFixPack() is called. No constructor sets it.
     */
    protected FixPack fixPack;
    protected final InconsistencyRelationship relationship;
    protected final InconsistencyType type;
    protected final Entity entity;
    protected final FileObject entityFOB;
    
    public Inconsistency(InconsistencyRelationship relationship, InconsistencyType type, Entity entity, FileObject entityFOB) {
        this.checked = false;
        this.relationship = relationship;
        this.type = type;
        this.entity = entity;
        this.entityFOB = entityFOB;
    }    

    /**
     * Get the information whether this inconsistency is going to be fixed 
     * @return true when selected for fixing
     */
    public Boolean isChecked() {
        return checked;
    }

    /**
     * Use to mark the inconsistency to be fixed. 
     * @param checked true when selected for fixing
     */
    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    /**
     * Get the fix pack for this inconsistency
     * @return the fix pack
     */    
    public FixPack getFixPack() {
        return fixPack;
    }

    /**
     * Set the fix pack for this inconsistency for its safe storing to be used later after all inconsistencies are loaded
     * @param fixPack the fix pack, which should be generated with inconsistency representation creation
     */    
    public void setFixPack(FixPack fixPack) {
        this.fixPack = fixPack;
    }        
    
    /**
     * Get type of the relationship of entity and component between which the inconsistency occurs 
     * @return the relationship of entity and component between which the inconsistency occurs
     */
    public InconsistencyRelationship getRelationship() {
        return relationship;
    }

    /**
     * Get the type of this inconsistency
     * @return the inconsistency type
     */    
    public InconsistencyType getType() {
        return type;
    }

    /**
     * Get the entity in which the inconsistencies occur
     * @return the entity containing inconsistencies
     */    
    public Entity getEntity() {
        return entity;
    }

    /**
     * Get the fileobject of the inconsistent entity
     * @return the entity fileobject
     */        
    public FileObject getEntityFOB() {
        return entityFOB;
        
    }

    /**
     * Get detailed description of this inconsistency
     * @return detailed description of this inconsistency
     */    
    public abstract String getDescription();

    /**
     * Get brief description of this inconsistency for table (in VHDT UI)
     * @return brief description of this inconsistency for table
     */    
    public abstract String getTableDescription();

    @Override
    public String toString() {
        // toString() returns the full multi-line description, so logging or printing an
        // inconsistency shows the detailed form.
        return getDescription();
    }
    
    
}
