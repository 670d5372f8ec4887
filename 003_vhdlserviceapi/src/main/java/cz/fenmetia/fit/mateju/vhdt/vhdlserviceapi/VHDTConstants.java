package cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi;

/**
 *
 * This enum defines constants used by VHDL Testbench Tool Suite
 * 
 */
public enum VHDTConstants {
    
    /**
     * Name of VHDT configuration file
     */
    PROJECT_PROPERTIES("project_vhdt.cfg"),
    
    /**
     * Identification keyword for testbench generator UI scripts
     */
    ANNOT_TESTBENCH_TEMPLATE("@TestbenchTemplate"),
    
    /**
     * Identification keyword for VHDT source UI scripts
     */
    ANNOT_CODE_TEMPLATE("@CodeTemplate"),
    
    /**
     * Reserved keyword identifying position with entity name
     */
    MARK_ENTITY_NAME("$entityName$"),
    
    /**
     * Reserved keyword indicating position with generated testbench name
     */
    MARK_TB_NAME("$tbName$"),
    
    /**
     * Reserved keyword indicating position for generated declaration part of UUT component
     */
    MARK_COMPONENT("$component$"),
    
    /**
     * Reserved keyword indicating position for generated definition part of UUT signals
     */
    MARK_SIGNALS("$signals$"),
    
    /**
     * Reserved keyword indicating position for generated instantiation part of UUT component
     */
    MARK_INSTANCE("$instance$"),
    
    /**
     * Reserved keyword indicating position for generated generic map part of UUT instantiated component
     */
    MARK_GENERIC_MAP("$generic_map$"),
    
    /**
     * Reserved keyword indicating position for single line generic map part of UUT instantiated component
     */
    MARK_GENERIC_MAP_INLINE("$generic_map_inline$"),
    
    /**
     * Reserved keyword indicating position for generated port map part of UUT instantiated component
     */
    MARK_PORT_MAP("$port_map$"),
    
    /**
     * Reserved keyword indicating position for single line port map part of UUT instantiated component
     */
    MARK_PORT_MAP_INLINE("$port_map_inline$"),
    
    /**
     * Reserved keyword indicating position for generated case statement considering currently changed value in caller
     */
    MARK_CASE("case"),
    
    /**
     * Reserved keyword indicating position for generated body of generated case statement
     */
    MARK_CASE_BODY("case_body"),
    
    /**
     * Identification keyword for component inconsistencies detection panel from VHDT UI
     */
    PARAM_INCONSISTENCY_PANEL("incPanel"),
    
    /**
     * Identification keyword for testbench template selection panel from VHDT UI
     */
    PARAM_TEMPLATE_PANEL("templatePanel"),
    
    /**
     * Identification keyword for entity usage finder panel from VHDT UI
     */
    PARAM_ENTITY_USAGE_PANEL("entityUsagePanel"),
    
    /**
     * Identification keyword for entity identifier panel from VHDT UI
     */
    PARAM_FOUND_ENTITY_PANEL("foundEntitiesPanel");
    
    /**
     * Holds the string form of the constant. Enum.name() still returns the Java identifier, so
     * MARK_TB_NAME.name() is "MARK_TB_NAME" while getName() is "$tbName$".
     */
    private final String name;
    
    /**
     * Enum constructors are implicitly private, so the constant list above is the only set of
     * values.
     */
    VHDTConstants(String name) {
        this.name = name;
    }

    /**
     * Get the name of this instance
     * @return this constant's name
     */
    public String getName() {
        // Returns the stored string as written. MARK_CASE and MARK_CASE_BODY are bare words, while
        // the other MARK_ constants are wrapped in dollar signs.
        return name;
    }    
}
