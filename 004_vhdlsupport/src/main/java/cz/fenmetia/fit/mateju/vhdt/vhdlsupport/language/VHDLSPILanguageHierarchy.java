/*
 * Defines the VHDL token language for the NetBeans lexer framework. Each token id pairs a lexer
 * constant with a coloring category and, for keywords and symbols, its literal text. init builds
 * three static structures once: the list itself, a map from lexer constant to token, and a map
 * from lowercase text to token. VHDLSPILexer calls getToken to turn a recognised constant into a
 * token id and evaluateToken to classify a scanned word as a keyword or an identifier. The
 * framework calls createTokenIds and createLexer. Each accessor builds the tables on its first
 * use.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlsupport.language;

import cz.fenmetia.fit.mateju.vhdt.vhdlsupport.parser.VHDLLexerConstants;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.netbeans.spi.lexer.LanguageHierarchy;
import org.netbeans.spi.lexer.Lexer;
import org.netbeans.spi.lexer.LexerRestartInfo;

public class VHDLSPILanguageHierarchy extends LanguageHierarchy<VHDLTokenId> {

    /**
     * All token ids in declaration order; createTokenIds hands this list instance to the framework
     * unchanged.
     */
    private static List<VHDLTokenId> tokens;
    /**
     * Lexer constant to token id, keyed by VHDLLexerConstants values.
     */
    private static Map<VHDLLexerConstants, VHDLTokenId> idToToken;
    /**
     * Literal text to token id, holding only tokens that have a string value; keys are exactly as
     * spelled in the list.
     */
    private static Map<String, VHDLTokenId> stringToToken;

    /**
     * Builds all three tables in one call, so each accessor needs to test only the field it reads.
     * The second constructor argument is the category shared by a group: ports, signals, types and
     * constants are all "port", for example. Entries without a fourth argument (COMMENT, IDENT,
     * CONST, GLOBAL, DIDENT, CASEMARK, WHITESPACE, LF, ERROR) have no literal text. They can be
     * reached only through getToken, except IDENT, which evaluateToken also returns as its
     * fallback for unknown words.
     */
    private static void init() {
        // Arrays.asList gives a fixed-size list, so a new token means a new constructor call here;
        // its spelling must be lowercase to be found, because evaluateToken lowercases its input
        // before lookup, while symbols such as "<=" are unaffected.
        tokens = Arrays.asList(
                new VHDLTokenId("LIBRARY", "import", VHDLLexerConstants.LIBRARY, "library"),
                new VHDLTokenId("USE", "import", VHDLLexerConstants.USE, "use"),
                new VHDLTokenId("ENTITY", "block", VHDLLexerConstants.ENTITY, "entity"),
                new VHDLTokenId("ARCHITECTURE", "block", VHDLLexerConstants.ARCHITECTURE, "architecture"),
                new VHDLTokenId("PROCESS", "block", VHDLLexerConstants.PROCESS, "process"),
                new VHDLTokenId("IS", "block", VHDLLexerConstants.IS, "is"),
                new VHDLTokenId("OF", "block", VHDLLexerConstants.OF, "of"),
                new VHDLTokenId("BEGIN", "block", VHDLLexerConstants.BEGIN, "begin"),
                new VHDLTokenId("END", "block", VHDLLexerConstants.END, "end"),
                new VHDLTokenId("PACKAGE", "block", VHDLLexerConstants.PACKAGE, "package"),
                new VHDLTokenId("BODY", "block", VHDLLexerConstants.BODY, "body"),
                new VHDLTokenId("FUNCTION", "block", VHDLLexerConstants.FUNCTION, "function"),
                new VHDLTokenId("PROCEDURE", "block", VHDLLexerConstants.PROCEDURE, "procedure"),
                new VHDLTokenId("RETURN", "block", VHDLLexerConstants.RETURN, "return"),
                new VHDLTokenId("CONFIGURATION", "block", VHDLLexerConstants.CONFIGURATION, "configuration"),
                new VHDLTokenId("COMPONENT", "block", VHDLLexerConstants.COMPONENT, "component"),
                new VHDLTokenId("PORT", "port", VHDLLexerConstants.PORT, "port"),
                new VHDLTokenId("GENERIC", "port", VHDLLexerConstants.GENERIC, "generic"),
                new VHDLTokenId("SIGNAL", "port", VHDLLexerConstants.SIGNAL, "signal"),
                new VHDLTokenId("TYPE", "port", VHDLLexerConstants.TYPE, "type"),
                new VHDLTokenId("CONSTANT", "port", VHDLLexerConstants.CONSTANT, "constant"),
                new VHDLTokenId("MAP", "port", VHDLLexerConstants.MAP, "map"),
                new VHDLTokenId("VARIABLE", "port", VHDLLexerConstants.VARIABLE, "variable"),
                new VHDLTokenId("SUBTYPE", "port", VHDLLexerConstants.SUBTYPE, "subtype"),
                new VHDLTokenId("IN", "inout", VHDLLexerConstants.IN, "in"),
                new VHDLTokenId("OUT", "inout", VHDLLexerConstants.OUT, "out"),
                new VHDLTokenId("INOUT", "inout", VHDLLexerConstants.INOUT, "inout"),
                new VHDLTokenId("BUFFER", "inout", VHDLLexerConstants.BUFFER, "buffer"),
                new VHDLTokenId("LINKAGE", "inout", VHDLLexerConstants.LINKAGE, "linkage"),
                new VHDLTokenId("DOWNTO", "inout", VHDLLexerConstants.DOWNTO, "downto"),
                new VHDLTokenId("TO", "inout", VHDLLexerConstants.TO, "to"),
                new VHDLTokenId("OTHERS", "inout", VHDLLexerConstants.OTHERS, "others"),
                new VHDLTokenId("COMMENT", "comment", VHDLLexerConstants.COMMENT),
                new VHDLTokenId("IF", "keyword", VHDLLexerConstants.IF, "if"),
                new VHDLTokenId("THEN", "keyword", VHDLLexerConstants.THEN, "then"),
                new VHDLTokenId("ELSE", "keyword", VHDLLexerConstants.ELSE, "else"),
                new VHDLTokenId("ELSIF", "keyword", VHDLLexerConstants.ELSIF, "elsif"),
                new VHDLTokenId("CASE", "keyword", VHDLLexerConstants.CASE, "case"),
                new VHDLTokenId("WHEN", "keyword", VHDLLexerConstants.WHEN, "when"),
                new VHDLTokenId("LOOP", "keyword", VHDLLexerConstants.LOOP, "loop"),
                new VHDLTokenId("FOR", "keyword", VHDLLexerConstants.FOR, "for"),
                new VHDLTokenId("WHILE", "keyword", VHDLLexerConstants.WHILE, "while"),
                new VHDLTokenId("COLON", "operator", VHDLLexerConstants.COLON, ":"),
                new VHDLTokenId("DOT", "operator", VHDLLexerConstants.DOT, "."),
                new VHDLTokenId("LASSIGN", "operator", VHDLLexerConstants.LASSIGN, "<="),
                new VHDLTokenId("RASSIGN", "operator", VHDLLexerConstants.RASSIGN, "=>"),
                new VHDLTokenId("ASSIGN", "operator", VHDLLexerConstants.ASSIGN, ":="),
                new VHDLTokenId("PLUS", "operator", VHDLLexerConstants.PLUS, "+"),
                new VHDLTokenId("MINUS", "operator", VHDLLexerConstants.MINUS, "-"),
                new VHDLTokenId("TIMES", "operator", VHDLLexerConstants.TIMES, "*"),
                new VHDLTokenId("EXPTIMES", "operator", VHDLLexerConstants.EXPTIMES, "**"),
                new VHDLTokenId("DIV", "operator", VHDLLexerConstants.DIV, "/"),
                new VHDLTokenId("EQ", "operator", VHDLLexerConstants.EQ, "="),
                new VHDLTokenId("NE", "operator", VHDLLexerConstants.NE, "/="),
                new VHDLTokenId("GT", "operator", VHDLLexerConstants.GT, ">"),
                new VHDLTokenId("LT", "operator", VHDLLexerConstants.LT, "<"),
                new VHDLTokenId("A", "operator", VHDLLexerConstants.A, "&"),
                new VHDLTokenId("O", "operator", VHDLLexerConstants.O, "|"),                
                new VHDLTokenId("WITH", "operator", VHDLLexerConstants.WITH, "with"),
                new VHDLTokenId("SELECT", "operator", VHDLLexerConstants.SELECT, "select"),
                new VHDLTokenId("AND", "operator", VHDLLexerConstants.AND, "and"),
                new VHDLTokenId("OR", "operator", VHDLLexerConstants.OR, "or"),
                new VHDLTokenId("NAND", "operator", VHDLLexerConstants.NAND, "nand"),
                new VHDLTokenId("NOR", "operator", VHDLLexerConstants.NOR, "nor"),
                new VHDLTokenId("XOR", "operator", VHDLLexerConstants.XOR, "xor"),
                new VHDLTokenId("XNOR", "operator", VHDLLexerConstants.XNOR, "xnor"),
                new VHDLTokenId("NOT", "operator", VHDLLexerConstants.NOT, "not"),
                new VHDLTokenId("NSIGN", "operator", VHDLLexerConstants.NSIGN, "#"),
                new VHDLTokenId("COMMA", "separator", VHDLLexerConstants.COMMA, ","),
                new VHDLTokenId("SEMICOLON", "separator", VHDLLexerConstants.SEMICOLON, ";"),
                new VHDLTokenId("LPAR", "separator", VHDLLexerConstants.LPAR, "("),
                new VHDLTokenId("RPAR", "separator", VHDLLexerConstants.RPAR, ")"),
                new VHDLTokenId("LPAR2", "separator", VHDLLexerConstants.LPAR2, "["),
                new VHDLTokenId("RPAR2", "separator", VHDLLexerConstants.RPAR2, "]"),
                new VHDLTokenId("U", "separator", VHDLLexerConstants.U, "'"),                
                new VHDLTokenId("STD_LOGIC", "type", VHDLLexerConstants.STD_LOGIC, "std_logic"),
                new VHDLTokenId("STD_LOGIC_VECTOR", "type", VHDLLexerConstants.STD_LOGIC_VECTOR, "std_logic_vector"),
                new VHDLTokenId("STD_ULOGIC", "type", VHDLLexerConstants.STD_ULOGIC, "std_ulogic"),
                new VHDLTokenId("STD_ULOGIC_VECTOR", "type", VHDLLexerConstants.STD_ULOGIC_VECTOR, "std_ulogic_vector"),
                new VHDLTokenId("BIT", "type", VHDLLexerConstants.BIT, "bit"),
                new VHDLTokenId("BIT_VECTOR", "type", VHDLLexerConstants.BIT_VECTOR, "bit_vector"),
                new VHDLTokenId("BOOLEAN", "type", VHDLLexerConstants.BOOLEAN, "boolean"),                
                new VHDLTokenId("INTEGER", "type", VHDLLexerConstants.INTEGER, "integer"),
                new VHDLTokenId("REAL", "type", VHDLLexerConstants.REAL, "real"),
                new VHDLTokenId("TIME", "type", VHDLLexerConstants.TIME, "time"),                
                new VHDLTokenId("CHARACTER", "type", VHDLLexerConstants.CHARACTER, "character"),
                new VHDLTokenId("STRING", "type", VHDLLexerConstants.STRING, "string"),
                new VHDLTokenId("RANGE", "type", VHDLLexerConstants.RANGE, "range"),
                new VHDLTokenId("ISRANGE", "type", VHDLLexerConstants.ISRANGE, "isrange"),
                new VHDLTokenId("ARRAY", "type", VHDLLexerConstants.ARRAY, "array"),
                new VHDLTokenId("ISARRAY", "type", VHDLLexerConstants.ISARRAY, "isarray"),
                new VHDLTokenId("NATURAL", "type", VHDLLexerConstants.NATURAL, "natural"),
                // condition keywords
                new VHDLTokenId("ASSERT", "test_keyword", VHDLLexerConstants.ASSERT, "assert"),
                new VHDLTokenId("REPORT", "test_keyword", VHDLLexerConstants.REPORT, "report"),
                new VHDLTokenId("SEVERITY", "test_keyword", VHDLLexerConstants.SEVERITY, "severity"),
                // identifier
                new VHDLTokenId("IDENT", "identifier", VHDLLexerConstants.IDENT),
                new VHDLTokenId("CONST", "constant", VHDLLexerConstants.CONST),
                new VHDLTokenId("GLOBAL", "global", VHDLLexerConstants.GLOBAL),
                new VHDLTokenId("DIDENT", "dident", VHDLLexerConstants.DIDENT),
                new VHDLTokenId("CASEMARK", "casemark", VHDLLexerConstants.CASEMARK),
                // whitespace
                new VHDLTokenId("WHITESPACE", "whitespace", VHDLLexerConstants.WHITESPACE),
                new VHDLTokenId("LF", "whitespace", VHDLLexerConstants.LF),
                // error
                new VHDLTokenId("ERROR", "error", VHDLLexerConstants.ERROR));

        // EnumMap takes the enum class to size its table; both maps start empty each time init
        // runs and are filled from the list below.
        idToToken = new EnumMap<VHDLLexerConstants, VHDLTokenId>(VHDLLexerConstants.class);
        stringToToken = new HashMap<String, VHDLTokenId>();

        // If two tokens shared a constant or a spelling, the later one in the list would win,
        // because put replaces the earlier entry.
        for (VHDLTokenId token : tokens) {
            idToToken.put(token.id(), token);
            // Tokens without literal text stay out of the spelling map, so evaluateToken can never
            // return them by spelling.
            if (token.stringValue() != null) {
                stringToToken.put(token.stringValue(), token);
            }
        }
    }

    /**
     * Returns the token id for a lexer constant, and the ERROR token for any constant missing from
     * the list; the recursive call resolves at once because ERROR is in the list.
     */
    static synchronized VHDLTokenId getToken(VHDLLexerConstants id) {
        if (idToToken == null) {
            init();
        }
        VHDLTokenId tId = idToToken.get(id);
        if (tId == null) {
            return getToken(VHDLLexerConstants.ERROR);
        }
        return tId;
    }

    static synchronized VHDLLexerConstants evaluateToken(String word) {
        if (stringToToken == null) {
            init();
        }
        VHDLTokenId evaluated = stringToToken.get(word.toLowerCase(Locale.ENGLISH));
        if (evaluated != null) {
            return evaluated.id();
        }
        return VHDLLexerConstants.IDENT;
    }

    /**
     * Returns the same list built by init on every call, so the token ids registered with the
     * framework are the very instances that getToken and evaluateToken hand out.
     */
    @Override
    protected synchronized Collection<VHDLTokenId> createTokenIds() {
        if (tokens == null) {
            init();
        }
        return tokens;
    }

    /**
     * Creates a fresh lexer for each lexing request; it reads from the input carried in the
     * restart info.
     */
    @Override
    protected synchronized Lexer<VHDLTokenId> createLexer(LexerRestartInfo<VHDLTokenId> info) {
        return new VHDLSPILexer(info);
    }

    @Override
    protected String mimeType() {
        return "text/x-vhdl";
    }
}
