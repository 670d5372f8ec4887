/*
 * Runs the VHDL lexer over short strings and flattens each token into "ID:text" so whole token
 * streams can be compared as one string. The tests cover keyword and comment lexing, words and
 * ticks at end of input, and the template-specific tokens.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlsupport.language;

import java.util.ArrayList;
import java.util.List;

import org.netbeans.api.lexer.TokenHierarchy;
import org.netbeans.api.lexer.TokenSequence;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class VHDLSPILexerTest {

    private static List<String> lex(String text) {
        // Lexes a plain string with no document, so each call builds a new hierarchy and walks it
        // once with moveNext.
        TokenSequence<VHDLTokenId> ts = TokenHierarchy.create(text, VHDLTokenId.getLanguage()).tokenSequence(VHDLTokenId.getLanguage());
        List<String> ids = new ArrayList<>();
        while (ts.moveNext()) {
            ids.add(ts.token().id().name() + ":" + ts.token().text());
        }
        return ids;
    }

    @Test
    public void tokenisesALineIntoTheLanguageIds() {
        // Keywords match regardless of case (Entity gives ENTITY) but keep their original text. A
        // comment runs from -- to the end of input as one token.
        assertEquals("[ENTITY:Entity, WHITESPACE: , IDENT:top, WHITESPACE: , IS:is, WHITESPACE: , COMMENT:-- top level]",
                lex("Entity top is -- top level").toString());
    }

    @Test
    public void wordsAndTicksAtTheEndOfInputKeepTheirText() {
        // A keyword cut off by the end of input, or directly followed by a semicolon, still yields
        // its full text.
        assertEquals("[USE:use, SEMICOLON:;]", lex("use;").toString());
        assertEquals("[LIBRARY:library]", lex("library").toString());
        // The tick between two identifiers becomes a single U token.
        assertEquals("[IDENT:x, U:', IDENT:a]", lex("x'a").toString());
    }

    @Test
    public void templateMarksAreTokensOfTheirOwn() {
        // Whitespace tokens sit between the marks, so the marks are at even indices 0, 2, 4 and 6.
        List<String> ids = lex("@CodeTemplate $name$ #case=s{null;}# $open");
        assertEquals("GLOBAL:@CodeTemplate", ids.get(0));
        assertEquals("DIDENT:$name$", ids.get(2));
        assertEquals("CASEMARK:#case=s{null;}#", ids.get(4));
        // A dollar mark with no closing dollar yields a token whose id starts with ERROR.
        assertEquals("ERROR", ids.get(6).substring(0, 5));
    }
}
