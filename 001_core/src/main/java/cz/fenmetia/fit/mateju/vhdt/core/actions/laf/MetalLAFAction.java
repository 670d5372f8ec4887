/*
 * Switches the application to Swing's cross-platform look and feel with the DefaultMetalTheme. It
 * is registered first in View > Look and Feel, at position 100. As in the other actions, the
 * status bar announces the change, the look and feel is installed and the main window is
 * refreshed. The choice is then saved as Installer.LAF.METAL under the "LaF" preference key and
 * reported.
 */
package cz.fenmetia.fit.mateju.vhdt.core.actions.laf;

import cz.fenmetia.fit.mateju.vhdt.core.Installer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.windows.WindowManager;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(category = "VHDT", id = "cz.fenmetia.fit.mateju.vhdt.core.actions.laf.MetalLAFAction")
@ActionRegistration(displayName = "#CTL_MetalLAFAction")
@ActionReference(path = "Menu/View/LookAndFeel", position = 100)
public class MetalLAFAction implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		Logger logger = Logger.getLogger(this.getClass().getName());
		StatusDisplayer stat = StatusDisplayer.getDefault();

		stat.setStatusText(NbBundle.getMessage(Installer.class, "STATUS_INFO_ChangingLaF"));
		
		// Here we switch to metal LAF (Java/Swing style)
		try {
			// Installing a fresh DefaultMetalTheme replaces any Metal theme set earlier in the
			// session. It must happen before setLookAndFeel so the Metal defaults are built from
			// it.
			MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
			// The class name comes from UIManager rather than being written out. It is normally
			// Metal, but a system property can name a different class.
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());

			JFrame frame = (JFrame)WindowManager.getDefault().getMainWindow();
			// The cast assumes the NetBeans main window is a JFrame. updateComponentTreeUI then
			// reapplies UI delegates to every component inside it.
			SwingUtilities.updateComponentTreeUI(frame);

			// Save selected L&F
			NbPreferences.forModule(Installer.class).put("LaF", Installer.LAF.METAL.toString());

			stat.setStatusText(NbBundle.getMessage(Installer.class, "STATUS_INFO_LaFChangedTo", "Metal"));
			logger.info(NbBundle.getMessage(Installer.class, "LOG_INFO_LaFChangedTo", "Metal"));
		} catch (Exception ex) {
			// No success status or preference write happens here, so the previously saved look and
			// feel remains the stored one.
			logger.log(Level.WARNING, NbBundle.getMessage(Installer.class, "LOG_ERROR_LoadingLaFFailed"));
		}
	}
}
