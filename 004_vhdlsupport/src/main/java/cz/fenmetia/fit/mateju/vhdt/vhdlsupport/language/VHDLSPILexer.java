/*
 * Adapts the VHDL scanning of AbstractVHDLLexer to the NetBeans lexer SPI. Its overrides of
 * nextChar and backup read from and rewind the framework's LexerInput. token and evaluate map a
 * lexer constant, or the text scanned so far, to a VHDLTokenId through VHDLSPILanguageHierarchy.
 * nextToken wraps the resulting id with the TokenFactory.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlsupport.language;

import cz.fenmetia.fit.mateju.vhdt.vhdlsupport.parser.AbstractVHDLLexer;
import cz.fenmetia.fit.mateju.vhdt.vhdlsupport.parser.VHDLLexerConstants;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.netbeans.api.lexer.Token;
import org.netbeans.spi.lexer.Lexer;
import org.netbeans.spi.lexer.LexerInput;
import org.netbeans.spi.lexer.LexerRestartInfo;
import org.netbeans.spi.lexer.TokenFactory;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Vhdl lexer for SPI
 *
 */
public final class VHDLSPILexer extends AbstractVHDLLexer implements Lexer<VHDLTokenId> {

    private static final Logger logger = Logger.getLogger(VHDLSPILexer.class.getSimpleName());
    private final LexerInput input;
    private final TokenFactory<VHDLTokenId> tokenFactory;

    VHDLSPILexer(LexerRestartInfo<VHDLTokenId> info) {
        input = info.input();
        tokenFactory = info.tokenFactory();
    }

    @Override
    public Token<VHDLTokenId> nextToken() {
        VHDLTokenId token = null;
        try {
            token = (VHDLTokenId) getNextToken();
        } catch (IOException e) {
            Exceptions.printStackTrace(e);
            logger.log(Level.SEVERE, NbBundle.getMessage(VHDLSPILexer.class, "LOG_SEVERE_SPILexerError"));
        }
        if (token == null) {
            return null;
        }
        // The factory makes a token covering every character read since the previous token.
        return tokenFactory.createToken(token);
    }

    @Override
    public Object state() {
        return null;
    }

    @Override
    public void release() {
    }

    @Override
    public String getString() {
        return String.valueOf(input.readText());
    }

    @Override
    protected int nextChar() {
        int ch = input.read();
        if (ch == EOF) {
            // EOF has the value of LexerInput.EOF; the flag is kept by the base lexer.
            isEOF = true;
        }
        return ch;
    }

    @Override
    protected void backup(int count) {
        // LexerInput counts a read EOF as one character, so any backup hands it back.
        isEOF = false;
        input.backup(count);
    }

    @Override
    protected VHDLTokenId token(VHDLLexerConstants id) {
        return VHDLSPILanguageHierarchy.getToken(id);
    }

    @Override
    protected VHDLLexerConstants evaluate() {
        return VHDLSPILanguageHierarchy.evaluateToken(getString());
    }
}
