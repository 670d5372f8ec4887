/*
 * At module startup, applies the look and feel saved under this module's LaF preference and then
 * rebuilds a Favorites entry that shadows the installed TEMPLATES folder. setLaF maps the stored
 * name either to a Swing class name or to a JTattoo instance whose static theme is set first.
 * addTemplatesToFavorites deletes any existing TEMPLATES.shadow and creates a new one whose
 * originalFile attribute holds the folder's URL.
 */
package cz.fenmetia.fit.mateju.vhdt.core;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.smart.SmartLookAndFeel;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.modules.InstalledFileLocator;
import org.openide.modules.ModuleInstall;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.util.Utilities;

/**
 * Additional installer code - loads the chosen look&feel and adds templates
 * to favorites.
 *
 */
public class Installer extends ModuleInstall {

    /**
     * Constant names are the values stored under the LaF key, and the stored string must match one
     * exactly: valueOf runs outside the try block, so an unknown value throws out of restored.
     */
    public enum LAF {

        METAL, SYSTEM, ALUMINIUM, GRAPHITE, GRAPHITE_BLUE, SMART, SMART_GOLD
    };

    @Override
    public void restored() {
        setLaF();
        addTemplatesToFavorites();
    }

    private void setLaF() {
        LookAndFeel lookAndFeel = null;
        String lafString = UIManager.getSystemLookAndFeelClassName();
        LAF preferred = LAF.valueOf(NbPreferences.forModule(Installer.class).get("LaF", "SYSTEM"));
        // METAL and SYSTEM only pick a class name, while the JTattoo cases set the static theme
        // and then create the instance. No current constant reaches the default branch.
        switch (preferred) {
            case METAL:
                lafString = UIManager.getCrossPlatformLookAndFeelClassName();
                break;
            case SYSTEM:
                lafString = UIManager.getSystemLookAndFeelClassName();
                break;
            case ALUMINIUM:
                AluminiumLookAndFeel.setTheme("Default");
                lookAndFeel = new AluminiumLookAndFeel();
                break;
            case GRAPHITE:
                GraphiteLookAndFeel.setTheme("Default");
                lookAndFeel = new GraphiteLookAndFeel();
                break;
            case GRAPHITE_BLUE:
                GraphiteLookAndFeel.setTheme("Blue");
                lookAndFeel = new GraphiteLookAndFeel();
                break;
            case SMART:
                SmartLookAndFeel.setTheme("Default");
                lookAndFeel = new SmartLookAndFeel();
                break;
            case SMART_GOLD:
                SmartLookAndFeel.setTheme("Gold");
                lookAndFeel = new SmartLookAndFeel();
                break;
            default:
                SmartLookAndFeel.setTheme("Default");
                lookAndFeel = new SmartLookAndFeel();
        }
        try {
            // A constructed instance takes precedence over the class name; if applying either
            // fails, only a warning is logged and the current look and feel stays in place.
            if (lookAndFeel != null) {
                UIManager.setLookAndFeel(lookAndFeel);
            } else {
                UIManager.setLookAndFeel(lafString);
            }
        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, NbBundle.getMessage(Installer.class, "LOG_ERROR_LoadingLaFFailed"));
        }
    }

    private void addTemplatesToFavorites() {
        FileObject favoritesFolder = FileUtil.getConfigFile("Favorites");
        // The shadow is deleted and recreated at each start, so its originalFile URL points to
        // where TEMPLATES is installed at that start.
        File templates = InstalledFileLocator.getDefault().locate("TEMPLATES", null, false);
        templates = FileUtil.normalizeFile(templates);
        FileObject templatesShadow = null;
        FileObject[] list = favoritesFolder.getChildren();
        for (FileObject fileObject : list) {
            if (fileObject.getNameExt().equals("TEMPLATES.shadow")) {
                templatesShadow = fileObject;
                break;
            }
        }
        try {
            if (templatesShadow != null) {
                templatesShadow.delete();
            }
            templatesShadow = favoritesFolder.createData("TEMPLATES.shadow");
            templatesShadow.setAttribute("originalFile", Utilities.toURI(templates).toURL());
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
