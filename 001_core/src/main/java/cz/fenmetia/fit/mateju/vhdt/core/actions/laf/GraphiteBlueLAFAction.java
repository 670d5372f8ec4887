/*
 * Switches the application to the JTattoo Graphite look and feel with its Blue theme. It is
 * registered under View > Look and Feel at position 500, right after plain Graphite (400). It
 * follows the same sequence as the other look-and-feel actions: status text, theme, look and feel,
 * refresh of the main window, saved preference, then success messages.
 */
package cz.fenmetia.fit.mateju.vhdt.core.actions.laf;

import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;

import cz.fenmetia.fit.mateju.vhdt.core.Installer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.windows.WindowManager;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(category = "VHDT", id = "cz.fenmetia.fit.mateju.vhdt.core.actions.laf.GraphiteBlueLAFAction")
@ActionRegistration(displayName = "#CTL_GraphiteBlueLAFAction")
@ActionReference(path = "Menu/View/LookAndFeel", position = 500)
public final class GraphiteBlueLAFAction implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		Logger logger = Logger.getLogger(this.getClass().getName());
		StatusDisplayer stat = StatusDisplayer.getDefault();

		stat.setStatusText(NbBundle.getMessage(Installer.class, "STATUS_INFO_ChangingLaF"));
		
		try {
			// GraphiteLAFAction installs the same look-and-feel class. The two differ only in this
			// theme name, the stored LAF constant and the displayed name.
			GraphiteLookAndFeel.setTheme("Blue");
			UIManager.setLookAndFeel("com.jtattoo.plaf.graphite.GraphiteLookAndFeel");

			JFrame frame = (JFrame)WindowManager.getDefault().getMainWindow();
			// This refreshes only the main frame's component tree. It runs after setLookAndFeel,
			// so the new UI delegates are the ones applied.
			SwingUtilities.updateComponentTreeUI(frame);

			// Save selected L&F
			NbPreferences.forModule(Installer.class).put("LaF", Installer.LAF.GRAPHITE_BLUE.toString());

			// The name argument fills the placeholder in Installer's message. These keys come from
			// Installer's bundle, not from this package's Bundle.
			stat.setStatusText(NbBundle.getMessage(Installer.class, "STATUS_INFO_LaFChangedTo", "Graphite (blue)"));
			logger.info(NbBundle.getMessage(Installer.class, "LOG_INFO_LaFChangedTo", "Graphite (blue)"));
		} catch (Exception ex) {
			// Logged without the exception object. The "changing" status text stays visible
			// because no success message follows.
			logger.log(Level.WARNING, NbBundle.getMessage(Installer.class, "LOG_ERROR_LoadingLaFFailed"));
		}
	}
}
