/*
 * Provides static accessors for the localized menu labels, one for each look-and-feel action in
 * this package. Each accessor reads the key of the same name from this package's resource bundle
 * through NbBundle. These keys are the ones the actions' "#CTL_" display names refer to.
 */
package cz.fenmetia.fit.mateju.vhdt.core.actions.laf;

import org.openide.util.NbBundle;

class Bundle {
	static String CTL_AluminiumLAFAction() {
		return NbBundle.getMessage(Bundle.class, "CTL_AluminiumLAFAction");
	}

	static String CTL_GraphiteBlueLAFAction() {
		return NbBundle.getMessage(Bundle.class, "CTL_GraphiteBlueLAFAction");
	}

	static String CTL_GraphiteLAFAction() {
		return NbBundle.getMessage(Bundle.class, "CTL_GraphiteLAFAction");
	}

	static String CTL_MetalLAFAction() {
		return NbBundle.getMessage(Bundle.class, "CTL_MetalLAFAction");
	}

	static String CTL_SmartGoldLAFAction() {
		return NbBundle.getMessage(Bundle.class, "CTL_SmartGoldLAFAction");
	}

	static String CTL_SmartLAFAction() {
		return NbBundle.getMessage(Bundle.class, "CTL_SmartLAFAction");
	}

	static String CTL_SystemLAFAction() {
		return NbBundle.getMessage(Bundle.class, "CTL_SystemLAFAction");
	}

	private void Bundle() {
	}
}
