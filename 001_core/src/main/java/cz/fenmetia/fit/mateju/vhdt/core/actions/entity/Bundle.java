/*
 * Static accessors for the display names of the entity actions. Each method returns the localized
 * string stored under the key of its own name in this package's resource bundle, the same keys the
 * actions' #CTL_ display names refer to.
 */
package cz.fenmetia.fit.mateju.vhdt.core.actions.entity;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_CheckConsistencyDownAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_CheckConsistencyDownAction");
    }

    static String CTL_CheckConsistencyUpAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_CheckConsistencyUpAction");
    }

    static String CTL_FindUsageAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_FindUsageAction");
    }

    static String CTL_GenerateNewEntityAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_GenerateNewEntityAction");
    }

    static String CTL_GenerateTestbenchAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_GenerateTestbenchAction");
    }

    static String CTL_InsertCodeAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_InsertCodeAction");
    }

    private void Bundle() {
    }
}
