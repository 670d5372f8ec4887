package cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures;

import java.util.Map;

/**
 * This class represents a VHDL entity
 *
 */
public class Entity implements Comparable<Entity> {
    /**
     * All fields are final, but each map is kept by reference, so an Entity's contents can still
     * change through the maps passed in.
     */
    private final String entityName;
    private final EntityType entityType;
    private final Map<String, Generic> generics;    
    private final Map<String, Port> ports;
    private final String architectureName;    
    private final Map<String, Type> types;
    private final Map<String, Signal> signals;    
    private final Map<String, Declaration> declarations;    
    private final Map<String, Instantiation> instantiations;

    /**
     * Supported types of entities
     */
    public enum EntityType {
        /**
         * ENTITY, Standard "user-defined" type of entity
         */
        ENTITY,
        /**
         * PACKAGE, Entity type for package component, may be returned from entity service
         */
        PACKAGE,
        /**
         * TESTBENCH, Entity type of standard generated testbench, may also be returned from entity service
         */
        TESTBENCH,
        /**
         * TESTBENCH_TEMPLATE, The template for generating testbenches
         */
        TESTBENCH_TEMPLATE,
        /**
         * CODE_TEMPLATE, The template for generating VHDL source code
         */
        CODE_TEMPLATE,
        /**
         * UNKNOWN, Although those won't be selectable from templates list, they may be returned from entity service
         * to indicate unknown missing entity from work project
         */
        UNKNOWN,      
    }
    
    /**
     * The Entity constructor
     * @param entityName entity's name
     * @param type entity's type
     * @param generics entity's generics
     * @param ports entity's ports
     * @param architectureName entity's architecture name
     * @param types entity's types
     * @param signals entity's signals
     * @param declarations entity's declarations
     * @param instantiations entity's instantiations
     */
    public Entity(String entityName, EntityType type, Map<String, Generic> generics, Map<String, Port> ports, String architectureName, Map<String, Type> types, Map<String, Signal> signals, Map<String, Declaration> declarations, Map<String, Instantiation> instantiations) {
        this.entityName = entityName;
        this.entityType = type;
        this.generics = generics;
        this.ports = ports;
        this.architectureName = architectureName;
        this.types = types;
        this.signals = signals;
        this.declarations = declarations;
        // No defensive copies are made. toString() dereferences every map, so none of them may be
        // null when it is called.
        this.instantiations = instantiations;
    }

    /**
     * Get name of the entity
     * @return the entity's name
     */
    public String getEntityName() {
        return entityName;
    }

    /**
     * Get type of the entity
     * @return the entity's type
     */
    public EntityType getEntityType() {
        return entityType;
    }    
    
    /**
     * Get the entity's ports
     * @return the entity's ports
     */    
    public Map<String, Port> getPorts() {
        return ports;
    }

    /**
     * Get the entity's generics
     * @return the entity's generics
     */    
    public Map<String, Generic> getGenerics() {
        return generics;
    }

    /**
     * Get the entity's architecture name
     * @return the entity's architecture name
     */    
    public String getArchitectureName() {
        return architectureName;
    }    

    /**
     * Get the entity's types
     * @return the entity's types
     */    
    public Map<String, Type> getTypes() {
        return types;
    }

    /**
     * Get the entity's signals
     * @return the entity's signals
     */    
    public Map<String, Signal> getSignals() {
        return signals;
    }   
    
   /**
     * Get the entity's declarations
     * @return the entity's declarations
     */    
    public Map<String, Declaration> getDeclarations() {
        return declarations;
    }

    public Map<String, Instantiation> getInstantiations() {
        return instantiations;
    }        
    
    @Override
    public String toString() {
        return "VHDL Entity: "
                + entityName
                + "\n - generics: "
                + generics.toString()
                + "\n - ports: "
                + ports.toString()
                + "\n Architecture: "
                + architectureName
                + "\n    * types: "
                + types.toString()
                + "\n    * signals: "
                + signals.toString()
                + "\n    * declarations: "
                + declarations.toString()
                + "\n    * instantiations: "
                + instantiations.toString();
    }

    @Override
    public int hashCode() {
        int hash;
        // The hash uses only the entity name and is case-sensitive. Generics, ports and
        // architecture are ignored.
        hash = entityName.hashCode() * 13;
                
        return hash;
    }

    @Override
    public boolean equals(Object that) {
        if ( this == that ) return true;
        if ( !(that instanceof Entity) ) return false;
        Entity thatEntity = (Entity)that;
        // Equality rests on the name alone. Two parses of the same entity with different ports
        // are equal.
        return this.entityName.equals(thatEntity.entityName);
    }

    @Override
    public int compareTo(Entity eThat) {
        // Ordering ignores case, while equals is case-sensitive. "Adder" and "adder" compare as 0
        // but are not equal, so sorted and hashed collections disagree on them.
        return this.getEntityName().compareToIgnoreCase(eThat.getEntityName());
    }
    
}
