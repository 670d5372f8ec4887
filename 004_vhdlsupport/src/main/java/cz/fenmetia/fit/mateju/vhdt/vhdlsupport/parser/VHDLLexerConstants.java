package cz.fenmetia.fit.mateju.vhdt.vhdlsupport.parser;

/**
 * Konstantne hodnoty tokenu. Vsetky mozne tokeny jazyka VHDL, ktore uz boli detegovane pocas
 * leksikalnej analyzy.
 *
 * Lexer categories, to ktore nemaju token sa zisti az na konci v hierarchy
 *
 */
public enum VHDLLexerConstants {

    // reserved words
    LIBRARY, USE, ENTITY, ARCHITECTURE, PROCESS, IS, OF, BEGIN, END, PACKAGE, BODY,
    FUNCTION, PROCEDURE, RETURN, CONFIGURATION, COMPONENT, PORT, GENERIC, SIGNAL,
    TYPE, CONSTANT, MAP, VARIABLE, SUBTYPE, IN, OUT, INOUT, BUFFER, LINKAGE,
    /**
     * COMMENT has no keyword text; only the lexer's "--" branch produces it.
     */
    DOWNTO, TO, OTHERS, COMMENT,
    // Flow control
    IF, THEN, ELSE, ELSIF, CASE, WHEN, LOOP, FOR, WHILE,
    // Symbols
    COLON, COMMA, DOT, LASSIGN, RASSIGN, ASSIGN, PLUS, MINUS, TIMES, EXPTIMES,
    DIV, EQ, NE, GT, LT, A, O, WITH, SELECT,
    // Operators
    AND, OR, NAND, NOR, XOR, XNOR, NOT, NSIGN,
    // Separators
    SEMICOLON, LPAR, RPAR, LPAR2, RPAR2, U,
    // Scalar types
    STD_LOGIC, STD_LOGIC_VECTOR, STD_ULOGIC, STD_ULOGIC_VECTOR, BIT, BIT_VECTOR,
    /**
     * Names here with no entry in VHDLLanguageHierarchy, such as the scalar types, ISRANGE and
     * ISARRAY, are never produced by the lexer, and getToken maps them to ERROR.
     */
    BOOLEAN, INTEGER, REAL, TIME, CHARACTER, STRING, RANGE, ISRANGE, ARRAY, ISARRAY,
    NATURAL,
    // Others
    ASSERT, REPORT, SEVERITY,

    // Tokens
    IDENT, CONST, GLOBAL, DIDENT, CASEMARK,

    // Whitespace symbols, etc. ..
    WHITESPACE, LF, ERROR;
}
