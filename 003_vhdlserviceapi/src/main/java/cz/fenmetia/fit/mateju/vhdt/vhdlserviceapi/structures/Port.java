package cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures;

/**
 * This class represents a port in VHDL code
 * 
 */
public class Port extends Signal {

    /**
     * The mode is kept only here. Equality is inherited via Signal's hash, so compare modes with
     * equalsTypeAndMode().
     */
    private final String mode;

    /**
     * The Port constructor
     * @param name the port's name
     * @param mode the port's mode
     * @param type the port's type
     * @param value the port's value
     */
    public Port(String name, String mode, String type, String value) {
        super(name, type, value);
        this.mode = mode;
    }
    
    /**
     * The Port constructor without a value
     * @param name the port's name
     * @param mode the port's mode
     * @param type the port's type
     */
    public Port(String name, String mode, String type) {
        super(name, type);
        this.mode = mode;
    }    
    
    public String getMode() {
        return mode;
    }

    /**
     * Get the concatenated and prepared for comparison port's mode and type
     * <br>Used internally in equalsTypeAndMode() method
     * @return the concatenated and prepared for comparison port's mode and type
     */
    public String getComparableTypeAndMode() {
        String cType = mode.concat(getType());
        // Removes all whitespace and lower-cases. Example: mode "IN" with type "std_logic_vector
        // (7 downto 0)" gives "instd_logic_vector(7downto0)". A null mode throws.
        return cType.replaceAll("\\s", "").toLowerCase();
    }

    /**
     * Check the equality of type and mode of this port with a second port
     * @param port the second port to check equality with
     * @return true if mode and type of both is equal
     */
    public boolean equalsTypeAndMode(Port port) {
        // Matches ports whose mode and type differ only in whitespace or case.
        return this.getComparableTypeAndMode().equalsIgnoreCase(port.getComparableTypeAndMode());
    }    

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Two ports are considered equal when their names match
     */
    @Override    
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof Port)) {
            return false;
        }
        Port thatPort = (Port) that;
        // Equality is decided by the name, as in Signal. The mode does not take part.
        return this.getName().equals(thatPort.getName());        
    }
    
}
