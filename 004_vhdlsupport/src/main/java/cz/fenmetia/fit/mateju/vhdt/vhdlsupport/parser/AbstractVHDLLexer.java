package cz.fenmetia.fit.mateju.vhdt.vhdlsupport.parser;

import java.io.IOException;

/**
 * Abstraktna trieda leksikalneho analyzeru jazyka VHDL. Poskytuje funkcionalitu pre vytvarenie tokenov.
 */
public abstract class AbstractVHDLLexer {

    /**
     * Value nextChar returns at end of input, the same as InputStream.read.
     */
    protected static final int EOF = -1;

    protected AbstractVHDLLexer() {
    }

    /**
     * Vracia text najdeneho tokenu
     * @return text najdeneho reteazca
     */
    public abstract String getString();

    /**
     * Konvertuje token na konstantu. To znamena, ze ak pocas detekcie bolo najdene *CONST* je to
     * konvertovane na skutocnu hodnotu
     * @return Vrati skonvertovanu konstantu
     */
    public int getConst() {
        // Only valid for digit-only CONST text. A quoted string, a bit literal or a number above
        // 2147483647 makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(getString());
    }

    /**
     * Vracia dalsi znak
     * @return Ascii kod dalsieho znaku
     * @throws IOException nemoze precitat znak
     */
    protected abstract int nextChar() throws IOException;

    /**
     * Pouziva sa pri navrate o X znakov spat
     * @param num Pocet znakov o ktore treba vratit kurzor spat
     * @throws IOException nemoze nastavit kurzor na danu poziciu
     */
    protected abstract void backup(int num) throws IOException;

    /**
     * Vytvara novy token a vola pri tom prusluchu tokenu z Hierarchy
     * @param id Id tokenu
     * @return Novy token
     */
    protected abstract VHDLToken token(VHDLLexerConstants id);

    /**
     * Hodnoti token zapisany v {@link #getString()}
     * @return Id tokenu
     */
    protected abstract VHDLLexerConstants evaluate();

    /**
     * Vytvara token na zaklade aktualne preskenovaneho textu
     * @return Novy token
     * @throws IOException Nemoze precitat znak zo vstupu
     */
    protected VHDLToken getNextToken() throws IOException {
        // isEOF stays set only while an EOF read has not been handed back by backup. The parser
        // takes null as the end of input.
        if ((ch = nextChar()) != EOF && !isEOF) {
            // Novy riadok
            if (ch == 10) {
                // LF is always its own token, so the whitespace loop below stops at it.
                return token(VHDLLexerConstants.LF);
            }
            // hocico neziadulazsie co by malo vyzerat ako medzera
            if (Character.isWhitespace(ch)) {
                // cita sa celkovo prazdne miesto
                while (Character.isWhitespace(ch) && ch != EOF && ch != 10) {
                    ch = nextChar();
                }
                // The loop stops on the first character that is not whitespace, LF included. That
                // character is handed back to start the next token.
                backup(1); // vrati na znak ktory nebol whitespace
                return token(VHDLLexerConstants.WHITESPACE);
            }
            // A single '-' is MINUS and "--" starts a comment that runs to the end of the line.
            // This check comes before isSpecial, so '-' never reaches the operator lookup.
            if (ch == (int)'-') {
                ch = nextChar();
                if (ch == (int) '-') {    // komentar
                    while (ch != 0x0A && ch != EOF) // nastavi kurzor na konec (LF a EOF)
                        ch = nextChar();
                    // Leaves the LF for its own token.
                    backup(1);
                    return token(VHDLLexerConstants.COMMENT);
                } else {
                    backup(1);
                    return token(VHDLLexerConstants.MINUS);
                }
            }

            // identifikator/nazov
            if (Character.isLetter(ch) || ch == (int) '_') {
                // Identifiers start with a letter or '_' and continue with letters, digits or '_',
                // so "clk_2" is one token.
                while (Character.isDigit(ch) || Character.isLetter(ch) || ch == (int)'_')
                    ch = nextChar();
                backup(1);
                // Keywords are matched case-insensitively.
                VHDLLexerConstants tId = evaluate();
                // The word is classified on its own before skipImport runs. For LIBRARY and USE,
                // the rest of the clause up to ';' then joins this token's text, e.g. "use
                // ieee.std_logic_1164.all". The ';' stays for the next token.
                if (tId.equals(VHDLLexerConstants.LIBRARY) || tId.equals(VHDLLexerConstants.USE))
                    skipImport();
                return token(tId);
            }
            // globalny reg - @uart_rx
            if (ch == (int) '@') {
                // '@' needs at least one identifier character after it. A lone '@' is ERROR, and
                // the character after it goes back to the stream.
                ch = nextChar();
                // za @ nasleduje povoleny znak?
                if (Character.isDigit(ch) || Character.isLetter(ch) || ch == (int) '_') {
                    while (Character.isDigit(ch) || Character.isLetter(ch) || ch == (int) '_')
                        ch = nextChar();
                    backup(1);
                    return token(VHDLLexerConstants.GLOBAL);
                } else {
                    backup(1);
                    return token(VHDLLexerConstants.ERROR);
                }
            }
            // /$/ (objekt /$/ zvyraznenie)
            if (ch == (int) '$') {
                ch = nextChar();
                // An empty "$$" is ERROR. Otherwise the text runs through the closing '$', which
                // is part of the token. An unterminated one is ERROR.
                if (ch == (int) '$')
                    return token(VHDLLexerConstants.ERROR);
                else {
                    while (ch != (int) '$') {
                        if (ch == EOF) {
                            backup(1);
                            return token(VHDLLexerConstants.ERROR);
                        } else {
                            ch = nextChar();
                        }
                    }
                }
                return token(VHDLLexerConstants.DIDENT);
            }
            // case branch
            if (ch == (int) '#') {
                // Same rule as for '$'. Because this branch always returns, '#' never gets to
                // isSpecial.
                ch = nextChar();
                if (ch == (int) '#')
                    return token(VHDLLexerConstants.ERROR);
                else {
                    while (ch != (int) '#') {
                        if (ch == EOF) {
                            backup(1);
                            return token(VHDLLexerConstants.ERROR);
                        } else {
                            ch = nextChar();
                        }
                    }
                }
                return token(VHDLLexerConstants.CASEMARK);
            }
            // cisla
            if (Character.isDigit(ch)) {
                // Digits only, with no sign or fraction, so "12.5" lexes as CONST, DOT, CONST.
                while (Character.isDigit(ch))
                    ch = nextChar();
                backup(1);
                return token(VHDLLexerConstants.CONST);
            }
            // CONST/STRING
            if (ch == 0x22) {
                // The closing quote is consumed and kept in the text. There is no escape handling,
                // so the first following quote always ends the literal.
                ch = nextChar();
                while (ch != 0x22) {
                    if (ch == EOF) {
                        backup(1);
                        return token(VHDLLexerConstants.ERROR);
                    } else {
                        ch = nextChar();
                    }
                }
                return token(VHDLLexerConstants.CONST);
            }

           // CONST/BIT
           if (ch == 0x27) {
              // A bit literal needs exactly one character between ticks: '1' is CONST. Otherwise
              // both characters just read go back, and the tick alone becomes U, as in clk'event.
              // At the end of input only the EOF goes back.
              ch = nextChar();
              if (ch == EOF) {
                  backup(1);
                  return token(VHDLLexerConstants.U);
              }
              ch = nextChar();
              if (ch == 0x27) {
                  return token(VHDLLexerConstants.CONST);
             } else {
                 backup(2);
                 return token(VHDLLexerConstants.U);
             }
           }
            // specialne znaky
            if (isSpecial(ch)) {
                // <>=+-*.();,:&#|/[]
                ch = nextChar();
                // Tries a two-character operator first: "<=", "=>", ":=", "/=", "**". If the pair
                // is no known token, evaluate gives IDENT and the second character is returned for
                // a one-character lookup.
                if (ch == (int)'=' || ch == (int)'>' || ch == (int)'*') {
                    VHDLLexerConstants tId = evaluate();
                    if (!tId.equals(VHDLLexerConstants.IDENT)) {                  
                        return token(tId);
                    }
                }
                backup(1);
                VHDLLexerConstants tId = evaluate();
                if (!tId.equals(VHDLLexerConstants.IDENT)) {
                    return token(tId);
                }
            }
            // Anything else is ERROR, including a special character with no one-character token.
            return token(VHDLLexerConstants.ERROR);
        }
        return null;
    }

    // preskakuje fazu importovania VHDL kniznic a pod
    private void skipImport() throws IOException {
        // The character after the word was handed back, so it is read again. Stops before ';'
        // or at EOF.
        ch = nextChar();
        while (ch != (int)';' && ch != EOF)
            ch = nextChar();
        backup(1);
    }

    // je dany znak special?
    private boolean isSpecial(int c) {
        // <>=+-*.();,:&#|/[]
        return c == (int)'<' || c == (int)'>' || c == (int)'=' || c == (int)'+'
               || c == (int)'-' || c == (int)'*' || c == (int)'.' || c == (int)'('
               || c == (int)')' || c == (int)';' || c == (int)',' || c == (int)':'
               || c == (int)'&' || c == (int)'#' || c == (int)'|' || c == (int)'/'
               || c == (int)'[' || c == (int)']';
    }

    /**
     * Set by nextChar when it reads EOF and cleared by backup and reset.
     */
    protected boolean isEOF = false;
    private int ch;
}
