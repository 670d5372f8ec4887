/*
 * Exposes the two project display names as static lookups, each returning a localized string from
 * this package's message bundle through NbBundle.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.sample;

import org.openide.util.NbBundle;

@SuppressWarnings("ClassWithoutLogger")
class Bundle {

    static String EmptyVHDLProject_displayName() {
        return NbBundle.getMessage(Bundle.class, "EmptyVHDLProject_displayName");
    }

    static String SampleVHDLProject_displayName() {
        return NbBundle.getMessage(Bundle.class, "SampleVHDLProject_displayName");
    }

    private void Bundle() {
    }
}
