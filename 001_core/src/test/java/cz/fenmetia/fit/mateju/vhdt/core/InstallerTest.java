/*
 * Checks that Installer.restored() applies the look and feel stored under the "LaF" preference and
 * points the Favorites shadow at the TEMPLATES folder. MockServices registers Templates as the
 * InstalledFileLocator, so the locator returns the temporary folder the test created. The test
 * then makes an empty shadow file, stores "METAL", switches to the system look and feel, calls
 * restored, and checks both results.
 */
package cz.fenmetia.fit.mateju.vhdt.core;

import java.io.File;

import javax.swing.UIManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.junit.MockServices;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.modules.InstalledFileLocator;
import org.openide.util.NbPreferences;
import org.openide.util.Utilities;

import static org.junit.Assert.assertEquals;

public class InstallerTest {

    /**
     * Static because the lookup creates the Templates instance, not the test, so the folder has to
     * be handed over through this field before restored runs.
     */
    static File templates;

    /** Finds the TEMPLATES folder where the test put it. */
    public static final class Templates extends InstalledFileLocator {
        @Override
        public File locate(String relativePath, String codeNameBase, boolean localized) {
            // Only the exact path "TEMPLATES" is answered; every other path gives null.
            return "TEMPLATES".equals(relativePath) ? templates : null;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void restoredAppliesTheStoredLookAndFeelAndLinksTheTemplates() throws Exception {
        templates = folder.newFolder("TEMPLATES");
        MockServices.setServices(Templates.class);
        FileUtil.createFolder(FileUtil.getConfigRoot(), "Favorites").createData("TEMPLATES.shadow");
        NbPreferences.forModule(Installer.class).put("LaF", "METAL");
        // Starting from the system look and feel lets the assertion below see a change made by
        // restored.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

        new Installer().restored();

        assertEquals(UIManager.getCrossPlatformLookAndFeelClassName(), UIManager.getLookAndFeel().getClass().getName());
        FileObject link = FileUtil.getConfigFile("Favorites/TEMPLATES.shadow");
        // The shadow's originalFile attribute is expected to hold the URL of the normalized
        // templates folder.
        assertEquals(Utilities.toURI(FileUtil.normalizeFile(templates)).toURL(), link.getAttribute("originalFile"));
    }
}
