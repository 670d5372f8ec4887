package cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures;

import java.util.List;

import org.openide.filesystems.FileObject;

/**
 * This class represents any entity containing inconsistencies 
 *
 */
public class InconsistentEntity {
    /**
     * Protected, unlike the other fields, so subclasses can read the entity directly.
     */
    protected final Entity entity;
    private final FileObject entityFOB;
    private final List<Inconsistency> inconsistencies;
    
    public InconsistentEntity(Entity entity, FileObject entityFOB, List<Inconsistency> inconsistencies) {
        this.entity = entity;
        this.entityFOB = entityFOB;
        // The list is kept by reference, so adding to the caller's list changes this object.
        this.inconsistencies = inconsistencies;
    }

    /**
     * Get the entity containing inconsistencies
     * @return the entity
     */
    public Entity getEntity() {
        return entity;
    }

    public FileObject getEntityFOB() {
        return entityFOB;
    }

    /**
     * Get list of entity's inconsistencies
     * @return entity's inconsistencies as list
     */
    public List<Inconsistency> getInconsistencies() {
        return inconsistencies;
    } 
    
}
