package cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.InconsistentEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.netbeans.api.project.Project;
import org.openide.util.Lookup;

/**
 * 
 * This class handles all needed functionalities of consistency checking for VHDL code
 *
 */
public abstract class ConsistencyCheckerService {
    /**
     * Named after the abstract class, so messages from any subclass, including the fallback below,
     * are logged under this one logger.
     */
    protected static final Logger logger = Logger.getLogger(ConsistencyCheckerService.class.getName());

    /**
     * Get default instance of this class
     * @return default instance of this class
     */
    public static ConsistencyCheckerService getDefault() {
        // Asks the global NetBeans Lookup for a registered implementation. If one is registered,
        // it wins over the fallback.
        ConsistencyCheckerService result = Lookup.getDefault().lookup(ConsistencyCheckerService.class);
        if (result == null) {
            // A new fallback instance is created on every call when nothing is registered. It is
            // not cached.
            result = new ConsistencyCheckerServiceDefaultImpl();
        }
        return result;
    }
            
    /**
     * Check consistency of entityName in its relation to entities in upper hierarchy
     * @param p the current project from IDE
     * @param entityName entityName the name of an entity which consistency will be checked
     * @return the list of found inconsistencies
     */
    public abstract List<InconsistentEntity> checkConsistencyUp(Project p, String entityName);

    /**
     * Check consistency of entityName in its relation to entities in lower hierarchy
     * @param p the current project from IDE
     * @param entityName the name of an entity which consistency will be checked
     * @return the list of found inconsistencies
     */
    public abstract List<InconsistentEntity> checkConsistencyDown(Project p, String entityName);

    /**
     * Check consistency of all entities in current project
     * @param p the current project from IDE
     * @return the list of found inconsistencies
     */
    public abstract List<InconsistentEntity> checkConsistency(Project p);    

    /**
     * Fallback used when no implementation is registered. Every check logs at INFO and returns a
     * new, empty, mutable list, so callers see "no inconsistencies" rather than null.
     */
    private static final class ConsistencyCheckerServiceDefaultImpl extends ConsistencyCheckerService {

        @Override
        public List<InconsistentEntity> checkConsistencyUp(Project p, String entityName) {
            logger.info("Using default dummy ConsistencyCheckerService");
            return new ArrayList<>();
        }

        @Override
        public List<InconsistentEntity> checkConsistencyDown(Project p, String entityName) {
            logger.info("Using default dummy ConsistencyCheckerService");
            return new ArrayList<>();
        }

        @Override
        public List<InconsistentEntity> checkConsistency(Project p) {
            logger.info("Using default dummy ConsistencyCheckerService");
            return new ArrayList<>();
        }
        
    }
}
