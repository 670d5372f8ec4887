package cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures;

/**
 * Signal map structure.
 */
public class SignalMap implements Named {

    private final String name;
    private final String rest;

    /**
     * Constructor.
     *
     * @param name mapped port name
     * @param rest rest of the map
     */
    public SignalMap(String name, String rest) {
        this.name = name;
        this.rest = rest;
    }

    /**
     * Gets mapped signal name.
     *
     * @return mapped signal name
     */
    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Gets mapped signals.
     *
     * @return mapped signals
     */
    public String getRest() {
        return this.rest;
    }

    /**
     * Gets mapped signal name.
     *
     * @return mapped signal name
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Gets mapped signal string.
     *
     * @return mapped signal string with no gap.
     */
    public String toPrintableString() {
        // A width of zero means no padding, e.g. "a => b".
        return this.toPrintableString(0);
    }

    /**
     * Gets mapped signal string.
     *
     * @return mapped signal string with name width of longestLength
     */
    public String toPrintableString(int longestLength) {
        // The name is padded to longestLength so that the "=>" lines up. For example, name "a",
        // rest "x" and width 3 give "a   => x".
        longestLength -= name.length();
        StringBuilder add = new StringBuilder();
        while (longestLength > 0) {
            add.append(" ");
            longestLength--;
        }
        return this.name + add.toString() + " => " + rest;
    }
}
