/*
 * Supplies localized text for the VHDT project actions: each static method looks up one key with
 * NbBundle, which reads it from the Bundle properties resource of this class's package.
 */
package cz.fenmetia.fit.mateju.vhdt.core.actions.project;

import org.openide.util.NbBundle;

class Bundle {
    /**
     * The registration display names written as "#CTL_..." in this package name keys that these
     * lookups also read.
     */
    static String CTL_CheckProjectConsistencyAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_CheckProjectConsistencyAction");
    }

    static String CTL_FindEntityAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_FindEntityAction");
    }

    static String CTL_ForceRefreshProjectAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ForceRefreshProjectAction");
    }

    static String CTL_ImportProjectAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ImportProjectAction");
    }

    static String CTL_RefreshProjectAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_RefreshProjectAction");
    }

    private void Bundle() {
    }
}
