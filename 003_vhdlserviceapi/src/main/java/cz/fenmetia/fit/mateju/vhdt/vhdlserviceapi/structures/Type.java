package cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures;

/**
 * Type structure.
 */
public class Type {

    private final String name;
    private final boolean array;
    private final String value;
    private final String dataType;

    /**
     * Constructor.
     *
     * @param name     type name
     * @param array    is type array
     * @param value    type range
     * @param dataType array element data type
     */
    public Type(String name, boolean array, String value, String dataType) {
        this.name = name;
        this.array = array;
        this.value = value;
        // dataType is printed only when array is true and value is non-empty.
        this.dataType = dataType;
    }

    /**
     * Constructor.
     *
     * @param name type name
     */
    public Type(String name) {
        // The empty value makes toPrintableString emit a bare "type name;".
        this(name, false, "", "");
    }

    /**
     * Gets type name.
     *
     * @return type name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Gets is array.
     *
     * @return is array
     */
    public boolean isArray() {
        return this.array;
    }

    /**
     * Gets type definition.
     *
     * @return type definition
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Gets type string.
     *
     * @return type name
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Gets type string.
     *
     * @return printable type
     */
    public String toPrintableString() {
        String msg = "type " + name;
        // An empty value yields "type t;". Otherwise an array prints as, e.g., "type t is array(0
        // to 7) of bit;", and a non-array wraps the value in parentheses, e.g. "type s is (a,
        // b);".
        if (!value.isEmpty()) {
            if (isArray()) {
                msg += " is array(" + value + ") of " + this.dataType;
            } else {
                msg += " is (" + value + ")";
            }
        }
        msg += ";";
        return msg;
    }

    @Override
    public int hashCode() {
        // The hash depends only on the name and is case-sensitive. The array flag, value and data
        // type are ignored.
        return (name.hashCode() * 13);
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof Type)) {
            return false;
        }
        Type thatType = (Type) that;
        // Types count as equal when their names match.
        return this.name.equals(thatType.name);
    }

    /**
     * Gets type.
     *
     * @return type
     */
    public String getDataType() {
        return this.dataType;
    }
}
