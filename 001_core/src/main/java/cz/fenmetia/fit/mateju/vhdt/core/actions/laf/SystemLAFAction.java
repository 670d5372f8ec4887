/*
 * Switches the application to the platform's native Swing look and feel. It is registered under
 * View > Look and Feel at position 200. After the status announcement, it installs the look and
 * feel and refreshes the main window. It then stores Installer.LAF.SYSTEM under the "LaF"
 * preference key and reports success in the status bar and log.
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

import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.windows.WindowManager;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(category = "VHDT", id = "cz.fenmetia.fit.mateju.vhdt.core.actions.laf.SystemLAFAction")
@ActionRegistration(displayName = "#CTL_SystemLAFAction")
@ActionReference(path = "Menu/View/LookAndFeel", position = 200)
public class SystemLAFAction implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		Logger logger = Logger.getLogger(this.getClass().getName());
		StatusDisplayer stat = StatusDisplayer.getDefault();

		stat.setStatusText(NbBundle.getMessage(Installer.class, "STATUS_INFO_ChangingLaF"));
		
		// Here we switch to system LAF - it may change based on your
		// OS and it is not predictable
		try {
			// Unlike the JTattoo and Metal actions, there is no theme to set before this call.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			JFrame frame = (JFrame)WindowManager.getDefault().getMainWindow();
			// This reapplies UI delegates to every component under the main frame so the native
			// look takes effect without a restart.
			SwingUtilities.updateComponentTreeUI(frame);

			// Save selected L&F
			NbPreferences.forModule(Installer.class).put("LaF", Installer.LAF.SYSTEM.toString());

			stat.setStatusText(NbBundle.getMessage(Installer.class, "STATUS_INFO_LaFChangedTo", "System"));
			logger.info(NbBundle.getMessage(Installer.class, "LOG_INFO_LaFChangedTo", "System"));
		} catch (Exception ex) {
			// Only a warning is logged. The status bar keeps the "changing" message.
			logger.log(Level.WARNING, NbBundle.getMessage(Installer.class, "LOG_ERROR_LoadingLaFFailed"));
		}
	}
}
