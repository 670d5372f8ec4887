/*
 * Maps token ids to their VHDLToken objects, and the lowercase text of keywords and symbols to
 * tokens; the lexer uses it to classify a scanned word and to turn a category into a token. Both
 * tables are built together on first use by either lookup. The two lookup methods are static
 * synchronized and share the class lock, so init finishes before any read. Unknown input falls
 * back: an id without an entry yields the ERROR token, and a word without an entry yields IDENT.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlsupport.parser;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Mapuje id tokenov a klucove slova jazyka VHDL na tokeny.
 */
public class VHDLLanguageHierarchy {

    /**
     * Holds every listed token, keyed by its id; enum ids absent from the list, such as STD_LOGIC
     * or BIT, have no entry here.
     */
    private static Map<VHDLLexerConstants, VHDLToken> idToToken;
    /**
     * Holds only tokens that carry a text, keyed by that lowercase text; COMMENT and the
     * categories such as IDENT or WHITESPACE are absent, so no scanned word can evaluate to them.
     */
    private static Map<String, VHDLToken> stringToToken;

    /**
     * Builds both tables from one list so they agree. It is called only from the synchronized
     * lookups, which keeps a concurrent caller from reading a map still being filled.
     */
    private static void init() {

        // Symbols are listed with their full text, so two-character operators like "<=", ":=",
        // "=>" and "**" are found as whole strings when the lexer evaluates the two characters it
        // has read.
        List<VHDLToken> tokens = Arrays.asList(new VHDLToken[]{
            // Reserved words
            new VHDLToken("LIBRARY", VHDLLexerConstants.LIBRARY, "library"),
            new VHDLToken("USE", VHDLLexerConstants.USE, "use"),
            new VHDLToken("ENTITY", VHDLLexerConstants.ENTITY, "entity"),
            new VHDLToken("ARCHITECTURE", VHDLLexerConstants.ARCHITECTURE, "architecture"),
            new VHDLToken("PROCESS", VHDLLexerConstants.PROCESS, "process"),
            new VHDLToken("IS", VHDLLexerConstants.IS, "is"),
            new VHDLToken("OF", VHDLLexerConstants.OF, "of"),
            new VHDLToken("BEGIN", VHDLLexerConstants.BEGIN, "begin"),
            new VHDLToken("END", VHDLLexerConstants.END, "end"),
            new VHDLToken("PACKAGE", VHDLLexerConstants.PACKAGE, "package"),
            new VHDLToken("BODY", VHDLLexerConstants.BODY, "body"),
            new VHDLToken("FUNCTION", VHDLLexerConstants.FUNCTION, "function"),
            new VHDLToken("PROCEDURE", VHDLLexerConstants.PROCEDURE, "procedure"),
            new VHDLToken("RETURN", VHDLLexerConstants.RETURN, "return"),
            new VHDLToken("CONFIGURATION", VHDLLexerConstants.CONFIGURATION, "configuration"),
            new VHDLToken("COMPONENT", VHDLLexerConstants.COMPONENT, "component"),
            new VHDLToken("PORT", VHDLLexerConstants.PORT, "port"),
            new VHDLToken("GENERIC", VHDLLexerConstants.GENERIC, "generic"),
            new VHDLToken("SIGNAL", VHDLLexerConstants.SIGNAL, "signal"),
            new VHDLToken("TYPE", VHDLLexerConstants.TYPE, "type"),
            new VHDLToken("CONSTANT", VHDLLexerConstants.CONSTANT, "constant"),
            new VHDLToken("MAP", VHDLLexerConstants.MAP, "map"),
            new VHDLToken("VARIABLE", VHDLLexerConstants.VARIABLE, "variable"),
            new VHDLToken("SUBTYPE", VHDLLexerConstants.SUBTYPE, "subtype"),
            new VHDLToken("IN", VHDLLexerConstants.IN, "in"),
            new VHDLToken("OUT", VHDLLexerConstants.OUT, "out"),
            new VHDLToken("INOUT", VHDLLexerConstants.INOUT, "inout"),
            new VHDLToken("BUFFER", VHDLLexerConstants.BUFFER, "buffer"),
            new VHDLToken("LINKAGE", VHDLLexerConstants.LINKAGE, "linkage"),
            new VHDLToken("DOWNTO", VHDLLexerConstants.DOWNTO, "downto"),
            new VHDLToken("TO", VHDLLexerConstants.TO, "to"),
            new VHDLToken("OTHERS", VHDLLexerConstants.OTHERS, "others"),
            new VHDLToken("COMMENT", VHDLLexerConstants.COMMENT),
            new VHDLToken("IF", VHDLLexerConstants.IF, "if"),
            new VHDLToken("THEN", VHDLLexerConstants.THEN, "then"),
            new VHDLToken("ELSE", VHDLLexerConstants.ELSE, "else"),
            new VHDLToken("ELSIF", VHDLLexerConstants.ELSIF, "elsif"),
            new VHDLToken("CASE", VHDLLexerConstants.CASE, "case"),
            new VHDLToken("WHEN", VHDLLexerConstants.WHEN, "when"),
            new VHDLToken("LOOP", VHDLLexerConstants.LOOP, "loop"),
            new VHDLToken("FOR", VHDLLexerConstants.FOR, "for"),
            new VHDLToken("WHILE", VHDLLexerConstants.WHILE, "while"),
            new VHDLToken("COLON", VHDLLexerConstants.COLON, ":"),
            new VHDLToken("DOT", VHDLLexerConstants.DOT, "."),
            new VHDLToken("LASSIGN", VHDLLexerConstants.LASSIGN, "<="),
            new VHDLToken("RASSIGN", VHDLLexerConstants.RASSIGN, "=>"),
            new VHDLToken("ASSIGN", VHDLLexerConstants.ASSIGN, ":="),
            new VHDLToken("PLUS", VHDLLexerConstants.PLUS, "+"),
            new VHDLToken("MINUS", VHDLLexerConstants.MINUS, "-"),
            new VHDLToken("TIMES", VHDLLexerConstants.TIMES, "*"),
            new VHDLToken("EXPTIMES", VHDLLexerConstants.EXPTIMES, "**"),
            new VHDLToken("DIV", VHDLLexerConstants.DIV, "/"),
            new VHDLToken("EQ", VHDLLexerConstants.EQ, "="),
            new VHDLToken("NE", VHDLLexerConstants.NE, "/="),
            new VHDLToken("GT", VHDLLexerConstants.GT, ">"),
            new VHDLToken("LT", VHDLLexerConstants.LT, "<"),
            new VHDLToken("A", VHDLLexerConstants.A, "&"),
            new VHDLToken("O", VHDLLexerConstants.O, "|"),
            new VHDLToken("WITH", VHDLLexerConstants.WITH, "with"),
            new VHDLToken("SELECT", VHDLLexerConstants.SELECT, "select"),
            new VHDLToken("AND", VHDLLexerConstants.AND, "and"),
            new VHDLToken("OR", VHDLLexerConstants.OR, "or"),
            new VHDLToken("NAND", VHDLLexerConstants.NAND, "nand"),
            new VHDLToken("NOR", VHDLLexerConstants.NOR, "nor"),
            new VHDLToken("XOR", VHDLLexerConstants.XOR, "xor"),
            new VHDLToken("XNOR", VHDLLexerConstants.XNOR, "xnor"),
            new VHDLToken("NOT", VHDLLexerConstants.NOT, "not"),
            new VHDLToken("NSIGN", VHDLLexerConstants.NSIGN, "#"),
            new VHDLToken("COMMA", VHDLLexerConstants.COMMA, ","),
            new VHDLToken("SEMICOLON", VHDLLexerConstants.SEMICOLON, ";"),
            new VHDLToken("LPAR", VHDLLexerConstants.LPAR, "("),
            new VHDLToken("RPAR", VHDLLexerConstants.RPAR, ")"),
            new VHDLToken("LPAR2", VHDLLexerConstants.LPAR2, "["),
            new VHDLToken("RPAR2", VHDLLexerConstants.RPAR2, "]"),
            new VHDLToken("U", VHDLLexerConstants.U, "'"),
            new VHDLToken("ARRAY", VHDLLexerConstants.ARRAY, "array"),
            new VHDLToken("RANGE", VHDLLexerConstants.RANGE, "range"),
            new VHDLToken("ASSERT", VHDLLexerConstants.ASSERT, "assert"),
            new VHDLToken("REPORT", VHDLLexerConstants.REPORT, "report"),
            new VHDLToken("SEVERITY", VHDLLexerConstants.SEVERITY, "severity"),
            // Tokens/categories
            new VHDLToken("IDENT", VHDLLexerConstants.IDENT),
            new VHDLToken("CONST", VHDLLexerConstants.CONST),
            new VHDLToken("GLOBAL", VHDLLexerConstants.GLOBAL),
            new VHDLToken("DIDENT", VHDLLexerConstants.DIDENT),
            new VHDLToken("CASEMARK", VHDLLexerConstants.CASEMARK),
            new VHDLToken("WHITESPACE", VHDLLexerConstants.WHITESPACE),
            new VHDLToken("LF", VHDLLexerConstants.LF),
            new VHDLToken("ERROR", VHDLLexerConstants.ERROR)
        });

        // EnumMap is keyed by the enum constants; if two entries shared an id or a text, the later
        // put would replace the earlier one.
        idToToken = new EnumMap<VHDLLexerConstants, VHDLToken>(VHDLLexerConstants.class);
        stringToToken = new HashMap<String, VHDLToken>();
        for (VHDLToken token : tokens) {
            idToToken.put(token.id(), token);
            // Only tokens with a text become lookup words; the rest are reachable solely through
            // their id.
            if (token.stringValue() != null) {
                stringToToken.put(token.stringValue(), token);
            }
        }
    }

    static synchronized VHDLToken getToken(VHDLLexerConstants id) {

        // The null check runs under the class lock, so init runs once even with concurrent
        // callers.
        if (idToToken == null) {
            init();
        }
        VHDLToken tId = idToToken.get(id);
        // Example: getToken(STD_LOGIC) finds no entry and recurses with ERROR, which is in the
        // list, so the recursion ends after one step.
        if (tId == null)
            return getToken(VHDLLexerConstants.ERROR);
        return tId;
    }

   /**
    * Called by the lexer on the current buffer text; returns the id of a keyword or symbol, else
    * IDENT.
    */
   static synchronized VHDLLexerConstants evaluateToken(String word) {
        // This tests stringToToken rather than idToToken, but init sets both, so either null test
        // triggers the same build.
        if(stringToToken == null) {
            init();
        }
        // Lowercasing with a fixed English locale makes matching case-insensitive whatever the
        // default locale is: "ENTITY" and "Entity" both give ENTITY, while "entity1" is not a key
        // and gives IDENT.
        VHDLToken evaluated = stringToToken.get(word.toLowerCase(Locale.ENGLISH));
        if(evaluated != null) {
            return evaluated.id();
        } else {
            // For special characters the lexer reads IDENT as no match. Example: ">=" is not a
            // key, so it returns IDENT, the lexer backs up one character and evaluates ">" alone,
            // which gives GT.
            return VHDLLexerConstants.IDENT;
       }
   }
}
