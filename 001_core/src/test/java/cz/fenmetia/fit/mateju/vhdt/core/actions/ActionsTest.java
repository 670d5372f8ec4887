/*
 * Tests the core module's actions: the --dir command-line option imports and opens a folder, a
 * look-and-feel action switches and stores the choice, the refresh action follows the global
 * selection, the testbench action refuses a package, and the layer puts each action in its menu.
 * installSelection registers Selection and Messages once for the class. Selection exposes the
 * static SELECTION content as the global context, so a test simulates the user's selection by
 * adding and removing FileObjects. Messages records each notified message in SHOWN, which tests
 * clear before they act. waitFor polls because several actions finish on other threads.
 */
package cz.fenmetia.fit.mateju.vhdt.core.actions;

import com.jtattoo.plaf.smart.SmartLookAndFeel;

import cz.fenmetia.fit.mateju.vhdt.core.Installer;
import cz.fenmetia.fit.mateju.vhdt.core.actions.entity.GenerateTestbenchAction;
import cz.fenmetia.fit.mateju.vhdt.core.actions.laf.SmartGoldLAFAction;
import cz.fenmetia.fit.mateju.vhdt.core.actions.project.RefreshProjectAction;
import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.ProjectRefreshEvent;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.VHDLProjectService;
import cz.fenmetia.fit.mateju.vhdt.vhdlsupport.VHDLDataObject;

import java.awt.Dialog;
import java.awt.EventQueue;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.api.project.ui.OpenProjects;
import org.netbeans.api.sendopts.CommandLine;
import org.netbeans.junit.MockServices;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.StatusDisplayer;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.ContextGlobalProvider;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ActionsTest {

    /**
     * Shared by every test in the class, so anything added must be removed again, as the refresh
     * test does in its finally block, or later tests would see it as selected.
     */
    static final InstanceContent SELECTION = new InstanceContent();

    /** The selection the actions see, as the window system would give it. */
    public static final class Selection implements ContextGlobalProvider {
        /**
         * A single lookup over SELECTION, so content added or removed shows up in the global
         * context at once.
         */
        private static final Lookup LOOKUP = new AbstractLookup(SELECTION);

        @Override
        public Lookup createGlobalContext() {
            return LOOKUP;
        }
    }

    /** Keeps the messages instead of showing them. */
    public static final class Messages extends DialogDisplayer {
        /**
         * A copy-on-write list because messages may be added from worker threads while the test
         * thread reads them.
         */
        static final List<Object> SHOWN = new CopyOnWriteArrayList<>();

        @Override
        public Object notify(NotifyDescriptor descriptor) {
            SHOWN.add(descriptor.getMessage());
            // Answers every message as if the user pressed OK.
            return NotifyDescriptor.OK_OPTION;
        }

        @Override
        public Dialog createDialog(DialogDescriptor descriptor) {
            // Any action that builds a full dialog fails the test with this exception instead of
            // opening a window.
            throw new UnsupportedOperationException();
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void installSelection() {
        // Runs once, before any action looks up DialogDisplayer or the global context.
        MockServices.setServices(Selection.class, Messages.class);
    }

    /**
     * Checks the condition up to 200 times with 50 ms pauses, so about 10 seconds at most. It
     * returns as soon as the condition holds, and otherwise returns the condition's final value
     * for the caller to assert on.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void dirOptionImportsAndOpensTheCurrentFolder() throws Exception {
        File dir = folder.newFolder("design");
        Files.write(new File(dir, "counter.vhd").toPath(), "entity counter is port(a : in bit); end counter;\n".getBytes());

        // Empty standard input, discarded output and error, and dir as the current directory,
        // which is the folder the --dir option acts on.
        CommandLine.getDefault().process(new String[]{"--dir"}, new ByteArrayInputStream(new byte[0]),
                new ByteArrayOutputStream(), new ByteArrayOutputStream(), dir);

        File cfg = new File(dir, "project_vhdt.cfg");
        // The project is opened asynchronously, so the test waits for exactly one open project
        // before reading the written configuration.
        assertTrue(waitFor(() -> OpenProjects.getDefault().getOpenProjects().length == 1));
        Properties props = new Properties();
        try (InputStream in = Files.newInputStream(cfg.toPath())) {
            props.load(in);
        }
        FileObject root = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        // The importer is expected to store the folder's full path as project_name.
        assertEquals(root.getPath(), props.getProperty("project_name"));
        assertEquals(root, OpenProjects.getDefault().getOpenProjects()[0].getProjectDirectory());

        // The folder is a project now; importing it again must not fail. Two events later the import has run.
        Messages.SHOWN.clear();
        CommandLine.getDefault().process(new String[]{"--dir"}, new ByteArrayInputStream(new byte[0]),
                new ByteArrayOutputStream(), new ByteArrayOutputStream(), dir);
        // Each invokeAndWait returns only after the tasks queued before it on the event thread
        // have run.
        EventQueue.invokeAndWait(() -> { });
        EventQueue.invokeAndWait(() -> { });
        // An empty list means the second import showed no error or warning.
        assertTrue(Messages.SHOWN.isEmpty());
    }

    @Test
    public void lookAndFeelActionSwitchesAndStoresTheChoice() throws Exception {
        // Starting from the cross-platform look and feel makes the switch to Smart observable.
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());

        new SmartGoldLAFAction().actionPerformed(null);

        // The choice goes to the same module preferences and "LaF" key that Installer reads in its
        // own test, so it is applied again on the next restore.
        assertEquals("SMART_GOLD", NbPreferences.forModule(Installer.class).get("LaF", null));
        assertTrue(UIManager.getLookAndFeel() instanceof SmartLookAndFeel);
    }

    @Test
    public void projectActionRefreshesTheOwnerOfTheSelectedFileAndNothingWithoutSelection() throws Exception {
        File dir = folder.newFolder("refresh");
        // An empty configuration file is enough for the folder to be recognised as a VHDL project.
        Files.write(new File(dir, "project_vhdt.cfg").toPath(), new byte[0]);
        File file = new File(dir, "alu.vhd");
        Files.write(file.toPath(), "entity alu is port(a : in bit); end alu;\n".getBytes());
        FileObject fo = FileUtil.toFileObject(FileUtil.normalizeFile(file));
        Project project = ProjectManager.getDefault().findProject(fo.getParent());
        VHDLProjectService service = project.getLookup().lookup(VHDLProjectService.class);

        new RefreshProjectAction().actionPerformed(null);
        // With nothing selected, the action only reports this status text.
        assertEquals("No project to refresh.", StatusDisplayer.getDefault().getStatusText());
        // Gives a wrongly started refresh half a second to publish its event before the test
        // asserts that none was published.
        Thread.sleep(500);
        // A ProjectRefreshEvent in the service's lookup is the sign that a refresh has finished.
        assertNull(service.getLookup().lookup(ProjectRefreshEvent.class));

        // The action is expected to find the project that owns the selected file.
        SELECTION.add(fo);
        try {
            new RefreshProjectAction().actionPerformed(null);
        } finally {
            // Removed in finally so the selection does not leak into other tests even if the
            // action throws.
            SELECTION.remove(fo);
        }
        assertTrue(waitFor(() -> service.getLookup().lookup(ProjectRefreshEvent.class) != null));
    }

    @Test
    public void testbenchOfAPackageIsRefusedWithAWarning() throws Exception {
        File dir = folder.newFolder("pkg");
        File file = new File(dir, "types.vhd");
        Files.write(file.toPath(), "package types is\nend types;\n".getBytes());
        // The cast fails unless the .vhd file is loaded as a VHDLDataObject.
        VHDLDataObject types = (VHDLDataObject) DataObject.find(FileUtil.toFileObject(FileUtil.normalizeFile(file)));
        Messages.SHOWN.clear();

        new GenerateTestbenchAction(types).actionPerformed(null);

        assertEquals(1, Messages.SHOWN.size());
        assertTrue(String.valueOf(Messages.SHOWN.get(0)).startsWith("Trying to create testbench from Package"));
        // The folder still holds only the package file, so no testbench was written.
        assertEquals("[types.vhd]", java.util.Arrays.toString(dir.list()));
    }

    /**
     * Lists the action names registered under a layer path; null entries are separators and appear
     * as "-", giving strings such as "[Metal, -, Smart]".
     */
    private static String names(String path) {
        List<String> names = new java.util.ArrayList<>();
        for (javax.swing.Action action : org.openide.util.Utilities.actionsForPath(path)) {
            names.add(action == null ? "-" : (String) action.getValue(javax.swing.Action.NAME));
        }
        return names.toString();
    }

    @Test
    public void actionsAreInTheirMenusUnderTheirNames() {
        assertEquals("[Import Project..., Refresh Project, Force Refresh Project, Check Project Consistency, Find Entity..., Generate New Entity...]",
                names("Menu/VHDT"));
        assertEquals("[Metal, System, Aluminium, Graphite, Graphite Blue, Smart, Smart Gold]", names("Menu/View/LookAndFeel"));
        assertEquals("[Insert Code..., Generate Testbench..., Find Usage, Check Consistency Up, Check Consistency Down]",
                names("Editors/text/x-vhdl/Popup"));
        // Only a contiguous run is checked, so other entries may come before or after it; the full
        // list serves as the failure message.
        assertTrue(names("Loaders/text/x-vhdl/Actions"), names("Loaders/text/x-vhdl/Actions")
                .contains("-, Generate Testbench..., Find Usage, Check Consistency Up, Check Consistency Down, -"));
    }
}
