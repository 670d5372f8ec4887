package cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures;

/**
 * Signal structure.
 */
public class Signal implements Named {

    private final String name;
    private final String type;
    private final String value;

    /**
     * Constructor.
     *
     * @param name  signal name
     * @param type  signal type
     * @param value signal value
     */
    public Signal(String name, String type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    /**
     * Constructor.
     *
     * @param name signal name
     * @param type signal type
     */
    public Signal(String name, String type) {
        this(name, type, "");
    }

    @Override
    /**
     * Gets signal name.
     *
     * @return signal name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets signal type.
     *
     * @return signal type
     */
    public String getType() {
        return type;
    }

    protected String getComparableType() {
        // All whitespace is stripped, so types that differ only in spacing compare equal in
        // equalsType. For example, "std_logic_vector(7 downto 0)" matches
        // "std_logic_vector(7downto0)". Case is ignored there too.
        return this.type.replaceAll("\\s", "");
    }

    /**
     * Gets signal value.
     *
     * @return signal value
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Compares signal names.
     *
     * @param signal signal
     * @return true if name is equal, false otherwise
     */
    public boolean equalsName(Signal signal) {
        // Case is ignored here, unlike in equals and hashCode.
        return this.name.equalsIgnoreCase(signal.getName());
    }

    /**
     * Compares signal types.
     *
     * @param signal signal
     * @return true if type is equal, false otherwise
     */
    public boolean equalsType(Signal signal) {
        return this.getComparableType().equalsIgnoreCase(signal.getComparableType());
    }

    /**
     * Gets signal string.
     *
     * @return signal name
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Gets signal declaration string.
     *
     * @return signal declaration with name width of longestLength
     */
    public String toPrintableString(int longestLength) {
        // The name is padded with spaces up to longestLength so that colons line up. For example,
        // name "clk" with width 6 and type "bit" gives "signal clk    : bit;". A width at or below
        // the name length adds no padding.
        longestLength -= name.length();
        StringBuilder add = new StringBuilder();
        while (longestLength > 0) {
            add.append(" ");
            longestLength--;
        }
        return "signal " + name + add.toString() + " : " + type + ";";
    }

    @Override
    public int hashCode() {
        // The hash depends only on the name and is case-sensitive. Type and value are not
        // included.
        return (name.hashCode() * 13);
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof Signal)) {
            return false;
        }
        Signal thatSignal = (Signal) that;
        // Signals count as equal when their names match. Type and value play no part.
        return this.name.equals(thatSignal.name);
    }
}
