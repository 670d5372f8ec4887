/*
 * Provides shared helpers for the project tests. ShippedTemplates serves a temporary copy of the
 * module's template folder, and Dialogs answers dialogs without showing them. waitFor polls a
 * condition, while write and fo create files and turn them into FileObjects. openAndRefresh writes
 * a configuration into a folder, loads it as a project, starts a refresh and waits for the refresh
 * event before handing the project back.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.VHDLProjectService;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.JList;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.modules.InstalledFileLocator;

/**
 * Writes VHDL projects to disk and loads them the way the program does.
 */
public final class ProjectFixture {

    /**
     * Only static helpers, so the class is never instantiated.
     */
    private ProjectFixture() {
    }

    /** Finds a copy of the TEMPLATES folder that the application ships. */
    public static final class ShippedTemplates extends InstalledFileLocator {
        /**
         * Created on the first request and then reused by every test in the JVM; the synchronized
         * locate guards it.
         */
        private static File copy;

        @Override
        public synchronized File locate(String relativePath, String codeNameBase, boolean localized) {
            if (!"TEMPLATES".equals(relativePath)) {
                return null;
            }
            try {
                if (copy == null) {
                    copy = new File(Files.createTempDirectory("vhdt").toFile(), "TEMPLATES");
                    copy.mkdir();
                    // The relative path is resolved against the working directory, so the tests
                    // must run from the module folder.
                    for (File template : new File("src/main/nbm-resources/TEMPLATES").listFiles()) {
                        Files.copy(template.toPath(), new File(copy, template.getName()).toPath());
                    }
                }
            } catch (IOException ex) {
                // locate cannot throw a checked exception, so copy failures become unchecked.
                throw new IllegalStateException(ex);
            }
            return copy;
        }
    }

    /**
     * Answers the dialogs as a user would: the first listed item is selected and the option with
     * index {@link #answer} is pressed. Every message shown is kept in {@link #SHOWN}.
     */
    public static final class Dialogs extends DialogDisplayer {
        /**
         * A thread-safe list because dialogs may be shown from worker threads while the test
         * thread reads the list.
         */
        public static final List<Object> SHOWN = new CopyOnWriteArrayList<>();
        /**
         * Volatile so a value set on the test thread is seen by the thread that shows the dialog;
         * 0 presses the first option.
         */
        public static volatile int answer;

        @Override
        public Object notify(NotifyDescriptor descriptor) {
            // Only a DialogDescriptor carries options and a panel; plain messages are only
            // recorded.
            if (descriptor instanceof DialogDescriptor) {
                // The message is expected to be a container holding a JList; the first one found
                // is used.
                JList<?> list = listIn((Container) descriptor.getMessage());
                list.setSelectedIndex(0);
                // Setting the value stands for pressing that option, and notify returns it.
                descriptor.setValue(descriptor.getOptions()[answer]);
            }
            SHOWN.add(descriptor.getMessage());
            return descriptor.getValue();
        }

        @Override
        public Dialog createDialog(DialogDescriptor descriptor) {
            throw new UnsupportedOperationException();
        }

        /**
         * Searches depth-first in component order, returns the first JList found, or null if the
         * container has none.
         */
        public static JList<?> listIn(Container container) {
            for (Component child : container.getComponents()) {
                JList<?> list = child instanceof JList ? (JList<?>) child
                        : child instanceof Container ? listIn((Container) child) : null;
                if (list != null) {
                    return list;
                }
            }
            return null;
        }
    }

    /**
     * Checks up to 200 times with 50 ms pauses, about 10 seconds, and returns the condition's last
     * value.
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    public static File write(File dir, String name, String text) throws IOException {
        File file = new File(dir, name);
        // Creates missing parent folders, so names such as "sub/adder.vhd" work.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    public static FileObject fo(File file) {
        // The file is normalized first because toFileObject expects a normalized path.
        return FileUtil.toFileObject(FileUtil.normalizeFile(file));
    }

    /** Loads the folder as a project and waits until its first refresh is published. */
    public static Project openAndRefresh(File dir) throws Exception {
        // Overwrites any existing configuration and sets project_name to the folder's name.
        write(dir, "project_vhdt.cfg", "project_name=" + dir.getName() + "\n");
        FileObject root = fo(dir);
        // The file was written through java.io, so the folder is refreshed for the file system and
        // factory to see it.
        root.refresh();
        Project project = ProjectManager.getDefault().findProject(root);
        VHDLProjectService service = project.getLookup().lookup(VHDLProjectService.class);
        // The project is not opened here, so the opened hook does not run and the refresh is
        // started directly.
        service.refreshProject();
        // The refresh has finished once a ProjectRefreshEvent appears in the service's lookup.
        if (!waitFor(() -> service.getLookup().lookup(ProjectRefreshEvent.class) != null)) {
            throw new AssertionError("project was not refreshed");
        }
        return project;
    }
}
