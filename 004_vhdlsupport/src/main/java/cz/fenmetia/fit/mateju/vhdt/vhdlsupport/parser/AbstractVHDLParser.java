package cz.fenmetia.fit.mateju.vhdt.vhdlsupport.parser;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Position;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.openide.util.NbBundle;

/**
 * Abstraktna trieda parseru jazyka VHDL, ktory obsahuje zakladnu funkcionalitu pre vety LL(1).
 */
public abstract class AbstractVHDLParser {

    protected static final Logger logger = Logger.getLogger(VHDLLexer.class.getSimpleName());
    private final VHDLLexer lexer;
    private boolean ignoreWhitespaces;
    private boolean ignoreComments;
    protected VHDLToken token;
    /**
     * Lets nextToken read while token is still null. Without it the initial null would look like
     * end of input and nothing would be read.
     */
    boolean firstToken;

    /**
     * Opens the lexer and reads the first significant token, so token is ready before any parsing.
     */
    protected AbstractVHDLParser(File file) throws IOException {
        lexer = new VHDLLexer(file);
        ignoreWhitespaces = true;
        ignoreComments = true;
        firstToken = true;
        // nacita prvy token
        nextToken();
        firstToken = false;
    }

    public void closeStream() throws IOException {
        lexer.closeStream();
    }

    /**
     * Resets parser to start and continue parsing immediately
     * @throws IOException Error in input stream
     */
    protected void reset() throws IOException, VHDLParserException {
        // Reset needs the stream still open. After closeStream it throws VHDLParserException.
        if (!isOpened())
            throw new VHDLParserException(NbBundle.getMessage(AbstractVHDLParser.class, "ERROR_InputClosed"));
        lexer.reset();
        // The skip flags return to true so the first token read after reset is a significant one.
        ignoreWhitespaces = true;   // must
        ignoreComments = true;      // also must
        firstToken = true;
        // nacita prvy token
        nextToken();
        firstToken = false;
    }

    /**
     * Posunie sa na dalsi prijaty token, biele znaky a komentare podla nastavenia preskoci
     * @throws IOException
     */
    protected final void nextToken() throws IOException {
        // co po konci suboru
        if (!isEOF() || firstToken) {
            // Skipped tokens are passed over by recursion, one level per whitespace, LF or comment
            // token in a row.
            token = lexer.nextToken();
            if (ignoreWhitespaces() && (isToken(VHDLLexerConstants.WHITESPACE) || isToken(VHDLLexerConstants.LF)))
                nextToken();
            else
                if (ignoreComments() && isToken(VHDLLexerConstants.COMMENT))
                nextToken();  // lexer category comment
        }
    }

    protected String getString() {
        return lexer.getString();
    }
     /**
     * Position od-do odkazuje na token
     * @return Vracia aktualnu poziciu z ktorej sa berie token
     */
    protected Position getPosition() {
        // Returns the same Position object on every call, and the lexer updates it for each token.
        // Copy it to keep a value.
        return lexer.getPosition();
    }

    /**
     * Ak je token aktualne analyzovany je posunuty na dalsi a vrati true
     * @param expected Element patriaci do gramatiky ktory je ocakavany
     * @return Vrati uspesnost posunu
     * @throws java.io.IOException Error in input stream
     */
    protected boolean accept(VHDLLexerConstants expected) throws IOException {
        if (isToken(expected)) {
            nextToken();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Ak je token aktualne analyzovany je posunuty na dalsi a vrati true.
     * Pri tejto metode sa navyse uklada nazov tokenu/identifikatora do StringBuildera
     * @param expected Element patriaci do gramatiky ktory je ocakavany
     * @param text StringBuilder v ktorom bude ulozeny najdeny identifikator/nazov
     * @return Vrati uspesnost posunu
     * @throws java.io.IOException Error in input stream
     */
    protected boolean accept(VHDLLexerConstants expected, StringBuilder text) throws IOException {
        if (isToken(expected)) {
            text.delete(0, text.length());
            // Copies the text before advancing, because after nextToken getString returns the next
            // token's text. Earlier content of text is replaced.
            text.append(getString());
            nextToken();
            return true;
        }
        return false;
    }

    /**
     * Vracia true ak aktualne analyzovany token je ocakavany token jazykom
     * @param ordinal Token
     * @return true ak aktualne analyzovany token je ocakavany token jazykom
     */
    protected boolean isToken(VHDLLexerConstants ordinal) {
        // False at end of input, so callers need not check token for null.
        return (!isEOF() && token.ordinal() == ordinal.ordinal());
    }

    // je stream otvoreny na citanie?
    protected boolean isOpened() {
        return lexer.isOpened();
    }

    // bol dosiahnuty koniec vstupu?
    protected boolean isEOF() {
        // The lexer returns null at end of input.
        return token == null;
    }

    // bude parser ignorovat biele znaky?
    protected boolean ignoreWhitespaces() {
        return ignoreWhitespaces;
    }

    // bude parser ignorovat komentare?
    protected boolean ignoreComments() {
        return ignoreComments;
    }

    protected void setIgnoreWhitespaces(boolean ignoreWhitespaces) {
        this.ignoreWhitespaces = ignoreWhitespaces;
    }

    protected void setIgnoreComments(boolean ignoreComments) {
        this.ignoreComments = ignoreComments;
    }
}
