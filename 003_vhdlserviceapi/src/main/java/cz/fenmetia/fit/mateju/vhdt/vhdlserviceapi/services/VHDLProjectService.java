package cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services;

import org.openide.util.Lookup;

/**
 * 
 * This class handles all mainly VHDT UI operations with a VHDL project
 *
 */
public interface VHDLProjectService extends Lookup.Provider {
    
    /**
     * Find an entity with a given name and open it in the code editor
     * @param entityName entityName the name of the entity/file
     */
    public void findAndOpenEntity(String entityName);

    /**
     * Refresh the entire project to keep the entity list consistent
     */
    public void refreshProject();

    /**
     * Refresh the entire project to keep the entity list consistent
     * <br>This will clean the project's entity list and rebuild it from beginning,
     * so it should be used only, when something is really and very wrong
     */    
    public void forceRefreshProject();

    /**
     * Find usages of a given entity
     * @param entityName entityName the name of searched entity
     */
    public void findUsage(String entityName);

    /**
     * Check consistency of entityName in its relation to entities in upper hierarchy
     * @param entityName the name of an entity which consistency will be checked
     */
    public void checkConsistencyUp(String entityName);

    /**
     * Check consistency of entityName in its relation to entities in lower hierarchy
     * @param entityName the name of an entity which consistency will be checked
     */
    public void checkConsistencyDown(String entityName);
    
    /**
     * Check consistency of all entities in current project
     */    
    public void checkConsistency();

    /**
     * Create a new testbench template for selected entity
     */
    public void generateNewEntity();
    
}
