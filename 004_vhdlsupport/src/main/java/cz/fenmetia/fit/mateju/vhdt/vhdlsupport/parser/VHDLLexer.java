package cz.fenmetia.fit.mateju.vhdt.vhdlsupport.parser;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Position;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.openide.util.NbBundle;

/**
 * Leksikalny analyzator pre jazyk VHDL. Vytvara tokeny na zaklade ktorych parser moze uspesne parsovat.
 */
class VHDLLexer extends AbstractVHDLLexer {

    /**
     * Otvori vstupny subor na citanie
     * @param file Vstupny subor
     * @throws IOException Objekt File nepoukazuje na existujuci subor
     * @see AbstractVHDLLexer
     */
    VHDLLexer(File file) throws IOException {
        // The file is decoded whole in the default encoding, as FileObject.asText reads it, so
        // positions count the characters its users index.
        this.in = new FileInputStream(file);
        this.text = new String(in.readAllBytes());
        buffer = new StringBuilder();
        position = new Position(0L, 0L);
        this.isOpened = true;
    }

    /**
     * Vracia dalsi token zo vstupneho streamu
     * @return Dalsi token
     * @throws IOException
     */
    public VHDLToken nextToken() throws IOException {

        buffer.delete(0, buffer.length());
        // Positions are character offsets: from is taken before the token and to after it, once
        // any backup is done.
        position.setFrom(offset);
        VHDLToken token = getNextToken();
        position.setTo(offset);
        if (token == null)
            return null;
        else
            return token;
    }

    @Override
    public String getString() {
        return buffer.toString();
    }

     /**
     * Vracia poziciu beziacu po poslednom precitanom tokene
     * @return Vracia beziacu poziciu
     */
    public Position getPosition() {
        return position;
    }

    /**
     * Resets lexer to start and it starts lexical scan immediately
     * @throws IOException Error in input stream
     */
    public void reset() throws IOException {
        this.isEOF = false;
        // Rewinds to the first character. isEOF is cleared, or getNextToken would keep returning
        // null.
        this.offset = 0;
        buffer.delete(0, buffer.length());
        position.setFrom(0L);
        position.setTo(0L);
    }

    @Override
    protected int nextChar() throws IOException {
        // Reads one character; at the end EOF, and the offset stays.
        int value = offset < text.length() ? text.charAt(offset++) : EOF;
        if (value == EOF)
            isEOF = true;
        buffer.append((char) value);
        return value;
    }

    @Override
    protected void backup(int num) throws IOException {
        // The buffer and the offset step back together so getString keeps matching the
        // consumed input.
        buffer.delete(buffer.length() - num, buffer.length());
        // ulozi si pred sa fazu tejto operacie aktualnu pozicu
        long pos = offset;
        // pohne sa o niekolko znakov dozadu; a read EOF did not move the offset
        pos -= (long) num - (isEOF ? 1 : 0);
        isEOF = false;
        // ak by pozicia bola zaporna
        if (pos < 0L)
            throw new IOException(NbBundle.getMessage(VHDLLexer.class, "ERROR_IndexOutOfBounds"));
        // pokusi sa vratit na zadanu poziciu
        offset = (int) pos;
    }

    @Override
    protected VHDLToken token(VHDLLexerConstants id) {
        return VHDLLanguageHierarchy.getToken(id);
    }

    @Override
    protected VHDLLexerConstants evaluate() {
        return VHDLLanguageHierarchy.evaluateToken(getString());
    }

    public void closeStream() throws IOException {
        in.close(); // handler na subor sa zatvori
        this.isOpened = false;
    }

    public boolean isOpened() {
        return isOpened;
    }

    private final FileInputStream in;
    private final String text;
    private int offset;
    private final StringBuilder buffer;
    private final Position position;
    private boolean isOpened;
}
