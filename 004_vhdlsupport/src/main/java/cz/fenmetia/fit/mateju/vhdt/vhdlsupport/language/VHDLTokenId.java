/*
 * Token id for the NetBeans lexer: a VHDLToken carrying name, lexer constant and optional literal
 * text, plus the coloring category it reports as primaryCategory.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlsupport.language;

import cz.fenmetia.fit.mateju.vhdt.vhdlsupport.parser.VHDLLexerConstants;
import cz.fenmetia.fit.mateju.vhdt.vhdlsupport.parser.VHDLToken;

import org.netbeans.api.lexer.Language;
import org.netbeans.api.lexer.TokenId;

public class VHDLTokenId extends VHDLToken implements TokenId {

    private final String primaryCategory;
    /**
     * Built once, when the class is initialised, from a new hierarchy; getLanguage returns this
     * same instance each time.
     */
    private static final Language<VHDLTokenId> language = new VHDLSPILanguageHierarchy().language();

    public VHDLTokenId(String name, String primaryCategory, VHDLLexerConstants id, String stringValue) {
        super(name, id, stringValue);
        this.primaryCategory = primaryCategory;
    }

    /**
     * For tokens with no literal text, such as identifiers, comments and whitespace; stringValue
     * is null.
     */
    public VHDLTokenId(String name, String primaryCategory, VHDLLexerConstants id) {
        this(name, primaryCategory, id, null);
    }

    public static synchronized Language<VHDLTokenId> getLanguage() {
        return language;
    }

    @Override
    public String primaryCategory() {
        return primaryCategory;
    }
}
