/*
 * Adds a command-line flag, -d or --dir, that opens the directory the launcher was started from as
 * a project. process waits until the main window is ready, closes every open project, then queues
 * openCurrentDirAsAProject on the event thread. That method first makes the folder recognizable:
 * it creates the project properties file when the first ProjectFactory in the default lookup does
 * not yet accept the folder. It then resolves the project, queues its opening and writes the
 * folder path into the properties file as project_name. The result is reported in the status bar
 * and the log, plus a warning dialog on failure.
 */
package cz.fenmetia.fit.mateju.vhdt.core;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.VHDTConstants;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectInformation;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.api.project.ProjectUtils;
import org.netbeans.api.project.ui.OpenProjects;
import org.netbeans.api.sendopts.CommandException;
import org.netbeans.spi.project.ProjectFactory;
import org.netbeans.spi.sendopts.Env;
import org.netbeans.spi.sendopts.Option;
import org.netbeans.spi.sendopts.OptionProcessor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.StatusDisplayer;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;
import org.openide.util.lookup.ServiceProvider;

/**
 * Command line arguments processor - handles arguments for importing
 * current directory as a VHDT project.
 * 
 */
@ServiceProvider(service = OptionProcessor.class)
public class CommandLineProcessor extends OptionProcessor{

    private static final Logger logger = Logger.getLogger(CommandLineProcessor.class.getName());

    /**
     * The option takes no value; the folder comes from Env.getCurrentDirectory, so running the
     * launcher with -d inside a folder imports that folder.
     */
    private static Option action = Option.withoutArgument('d', "dir");

    public Set<Option> getOptions() {
        return Collections.singleton(action);
    }

    @Override
    protected void process(final Env env, Map<Option, String[]> values) throws CommandException {
        System.out.println("Running from command line...");
        System.out.println("Current directory = " + env.getCurrentDirectory());
        // Options are processed during startup, before the window system exists, so the close and
        // open steps are postponed until the main window is shown.
        WindowManager.getDefault().invokeWhenUIReady(new Runnable() {

            public void run() {
		//close all opened projects
                OpenProjects op = OpenProjects.getDefault();
                op.close(op.getOpenProjects());

                // Queued as a later event so the import starts only after the close call above has
                // returned.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        openCurrentDirAsAProject(env.getCurrentDirectory());
                    }
                });
            }
        });
    }

    private void openCurrentDirAsAProject(File file) {
        ProjectFactory pf = Lookup.getDefault().lookup(ProjectFactory.class);
        ProjectManager pm = ProjectManager.getDefault();
        // ProjectManager caches folders it found not to be projects; clearing that cache lets a
        // folder that has just received its properties file be recognized by findProject below.
        pm.clearNonProjectCache();

        final OpenProjects op = OpenProjects.getDefault();
        if (file != null) {
            File toImport = FileUtil.normalizeFile(file);
            FileObject projectRoot = FileUtil.toFileObject(toImport);
            try {
                // A folder the factory does not accept gets an empty properties file, and the
                // refresh makes the filesystem notice it before the project lookup.
                if (!pf.isProject(projectRoot)) {
                    projectRoot.createData(VHDTConstants.PROJECT_PROPERTIES.getName());

                    projectRoot.refresh();
                }
                // If findProject returns null, the project.getLookup call below throws and the
                // catch reports an import failure.
                Project project = pm.findProject(projectRoot);
                final Project[] array = new Project[1];
                array[0] = project;
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        op.open(array, false);
                    }
                });

                // The Properties instance held in the project's lookup is written back whole, so
                // its existing keys stay and project_name becomes the FileObject path of the
                // project directory.
                Properties props = project.getLookup().lookup(Properties.class);
                File f = FileUtil.toFile(projectRoot.getFileObject(VHDTConstants.PROJECT_PROPERTIES.getName()));

                props.setProperty("project_name", project.getProjectDirectory().getPath());
                try (FileOutputStream out = new FileOutputStream(f)) {
                    props.store(out, "VHDT Project Properties");
                }

                ProjectInformation info = ProjectUtils.getInformation(project);
                StatusDisplayer.getDefault().setStatusText("Project " + info.getDisplayName() + " imported.");
                logger.info(NbBundle.getMessage(cz.fenmetia.fit.mateju.vhdt.core.actions.project.ImportProjectAction.class, "LOG_INFO_ProjectImported"));
            } catch (Exception ee) {
                StatusDisplayer.getDefault().setStatusText("Error while importing project.");
                NotifyDescriptor nd = new NotifyDescriptor.Message("Error while importing project. Please try again.", NotifyDescriptor.WARNING_MESSAGE);
                DialogDisplayer.getDefault().notify(nd);
                logger.warning(NbBundle.getMessage(cz.fenmetia.fit.mateju.vhdt.core.actions.project.ImportProjectAction.class, "LOG_SEVERE_ErrorWhileImportingProject"));
                logger.warning(ee.getMessage());
                Exceptions.printStackTrace(ee);
            }
        }
    }
}
