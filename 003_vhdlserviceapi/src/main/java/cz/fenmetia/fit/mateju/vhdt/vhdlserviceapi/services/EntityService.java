package cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Entity;

import java.util.logging.Logger;

import javax.swing.text.Document;

import org.openide.loaders.DataObject;
import org.openide.util.Lookup;

/**
 * 
 * This class takes care of basic operations with VHDL entities
 *
 */
public abstract class EntityService {

    protected static final Logger logger = Logger.getLogger(EntityService.class.getName());

    /**
     * Get default instance of this class
     * @return default instance of this class
     */
    public static EntityService getDefault() {
        // A registered implementation takes precedence. The fallback is only used when the lookup
        // returns null.
        EntityService result = Lookup.getDefault().lookup(EntityService.class);

        if (result == null) {
            // Not cached. Each call without a registration builds a fresh fallback.
            result = new EntityServiceDefaultImpl();
        }
        return result;
    }        

    /**
     * Create a new testbench template for a given entity
     * @param dobj entity's DataObject, an entity identifier for generating testbench 
     */
    public abstract void generateTestbench(DataObject dobj);

    /**
     * Insert generated code into a document
     * @param position the position in the document where generated code will be inserted
     * @param doc the document into which generated code will be inserted
     */
    public abstract void insertCode(int position, Document doc);

    /**
     * Get list of all templates of specific entity type
     * @param templateType the type of the template to list
     * @return list of files representing the templates
     */    
    public abstract Object[] getAllTemplateFiles(Entity.EntityType templateType);

    /**
     * Fallback when no EntityService is registered. Generation and insertion do nothing except log
     * at INFO.
     */
    private static final class EntityServiceDefaultImpl extends EntityService {

        @Override
        public void generateTestbench(DataObject dobj) {
            logger.info("Using default dummy EntityService");
        }

        @Override
        public void insertCode(int position, Document doc) {
            logger.info("Using default dummy EntityService");
        }           

        @Override
        public Object[] getAllTemplateFiles(Entity.EntityType templateType) {
            logger.info("Using default dummy EntityService");
            // Returns an empty array rather than null, so callers can iterate without a null
            // check.
            return new Object[0];
        }     
        
    }
    
}
