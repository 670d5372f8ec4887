package cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.FixPack;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Inconsistency;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.InconsistentEntity;

import java.util.List;
import java.util.logging.Logger;

import org.openide.util.Lookup;

/**
 * This class provides access to operations with inconsistencies in VHDL code
 *
 */
public abstract class InconsistencyService {

    protected static final Logger logger = Logger.getLogger(InconsistencyService.class.getName());

    /**
     * Get default instance of this class
     * @return default instance of this class
     */    
    public static InconsistencyService getDefault() {
        // Prefers an implementation registered in the global Lookup and otherwise falls back to
        // the logging no-op below.
        InconsistencyService result = Lookup.getDefault().lookup(InconsistencyService.class);
        if (result == null) {
            result = new InconsistencyServiceDefaultImpl();
        }
        return result;
    }
            
    /**
     * Fix and store the file(s) with selected inconsistent components
     * @param inconsistentEntities the entities whose inconsistencies should be fixed
     */
    public abstract void fixAndStoreInconsistencies(List<InconsistentEntity> inconsistentEntities);    

    /**
     * Fix given inconsistency
     * @param inc the inconsistency to fix
     * @return the fix pack for individual inconsistency fixing
     */    
    public abstract FixPack fixInconsistency(Inconsistency inc);

    /**
     * Fallback: fixing and storing do nothing except log at INFO.
     */
    private static final class InconsistencyServiceDefaultImpl extends InconsistencyService {

        @Override
        public void fixAndStoreInconsistencies(List<InconsistentEntity> inconsistentEntities) {
            logger.info("Using default dummy InconsistencyService");
        }

        @Override
        public FixPack fixInconsistency(Inconsistency inc) {
            logger.info("Using default dummy InconsistencyService");
            // Empty fixed code with a null position. Callers reading getRemovePosition() from this
            // pack must handle null.
            return new FixPack("", null);
        }
    
    }
    
}
