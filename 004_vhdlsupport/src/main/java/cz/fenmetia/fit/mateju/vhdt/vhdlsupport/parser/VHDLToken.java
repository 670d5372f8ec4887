/*
 * Holds one lexer token as an immutable set of a name, its lexer constant and an optional string
 * value, and exposes each of them plus the constant's ordinal.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlsupport.parser;

/**
 * Simple VHDL token.
 *  
 */
public class VHDLToken {

    private final String name;
    private final VHDLLexerConstants id;
    private final String stringValue;


    public VHDLToken(String name, VHDLLexerConstants id, String stringValue) {
        this.name = name;
        this.id = id;
        this.stringValue = stringValue;
    }
    

    /**
     * Leaves the string value null, so stringValue() returns null for tokens built this way.
     */
    public VHDLToken(String name, VHDLLexerConstants id) {
        this(name, id, null);
    }


    public String name() {
        return this.name;
    }


    public VHDLLexerConstants id() {
        return this.id;
    }


    public int ordinal() {
        return id.ordinal();
    }

    public String stringValue() {
        return stringValue;
    }

}
