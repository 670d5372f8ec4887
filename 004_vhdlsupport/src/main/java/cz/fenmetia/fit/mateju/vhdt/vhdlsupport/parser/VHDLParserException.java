package cz.fenmetia.fit.mateju.vhdt.vhdlsupport.parser;

import org.openide.util.NbBundle;

/**
 * Designates a problem with parsing a VHDL source file.
 *  
 */
public class VHDLParserException extends Exception {

    /**
     * Constructs a parser exception with a message.
     * @param msg a message for the exception.
     */
    public VHDLParserException(String msg) {
        // The message is a localized prefix from the bundle key, then ": ", then the given text.
        super(NbBundle.getMessage(VHDLParserException.class, "ERROR_VHDLParser") + // NOI18N
                ": " + msg);
    }


    /**
     * Constructs a parser exception to wrap another exception.
     * 
     * @param t the underlying cause of the exception.
     */
    public VHDLParserException(Throwable t) {
        // The cause is kept as given and can be read back with getCause().
        super(t);
    }
}
