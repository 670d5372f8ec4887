package cz.fenmetia.fit.mateju.vhdt.vhdlsupport.parser;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Position;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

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
        // The stream and its channel share one file position, so moving the channel also moves
        // where the next read starts.
        this.in = new FileInputStream(file);
        this.chan = in.getChannel();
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
        // Positions are byte offsets: from is taken before the token and to after it, once any
        // backup is done.
        position.setFrom(chan.position());
        VHDLToken token = getNextToken();
        position.setTo(chan.position());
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
        // Rewinding the channel rewinds the stream as well. isEOF is cleared, or getNextToken
        // would keep returning null.
        this.chan.position(0L);
        buffer.delete(0, buffer.length());
        position.setFrom(0L);
        position.setTo(0L);
    }

    @Override
    protected int nextChar() throws IOException {
        // Reads one byte, so a non-ASCII character arrives as several values; a two-byte UTF-8
        // letter gives two.
        int value = in.read();
        if (value == EOF)
            isEOF = true;
        buffer.append((char) value);
        return value;
    }

    @Override
    protected void backup(int num) throws IOException {
        // The buffer and the file cursor step back together so getString keeps matching the
        // consumed input.
        buffer.delete(buffer.length() - num, buffer.length());
        // ulozi si pred sa fazu tejto operacie aktualnu pozicu
        long pos = chan.position();
        // pohne sa o niekolko znakov dozadu; a read EOF did not move the cursor
        pos -= (long) num - (isEOF ? 1 : 0);
        isEOF = false;
        // ak by pozicia bola zaporna
        if (pos < 0L)
            throw new IOException(NbBundle.getMessage(VHDLLexer.class, "ERROR_IndexOutOfBounds"));
        // pokusi sa vratit na zadanu poziciu
        chan.position(pos);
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
    private final FileChannel chan;
    private final StringBuilder buffer;
    private final Position position;
    private boolean isOpened;
}
