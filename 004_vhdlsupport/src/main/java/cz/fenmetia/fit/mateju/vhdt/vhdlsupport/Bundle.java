/*
 * Returns localized labels for the VHDL editor, the visual view and the template display name,
 * each read from NbBundle under a key equal to its method name.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlsupport;

import org.openide.util.NbBundle;

class Bundle {

    static String LBL_VHDL_EDITOR() {
        return NbBundle.getMessage(Bundle.class, "LBL_VHDL_EDITOR");
    }

    static String LBL_VHDL_VISUAL() {
        return NbBundle.getMessage(Bundle.class, "LBL_VHDL_VISUAL");
    }

    static String VHDLtemplate_displayName() {
        return NbBundle.getMessage(Bundle.class, "VHDLtemplate_displayName");
    }

    private void Bundle() {
    }

}
