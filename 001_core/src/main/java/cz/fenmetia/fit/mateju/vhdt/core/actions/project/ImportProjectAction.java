/*
 * Menu action under VHDT at position 100 that turns a user-chosen directory into a VHDT project
 * and opens it. On the event thread, it shows a directory chooser. If the directory is not yet a
 * project, it creates the project properties file there. It then loads the project through
 * ProjectManager, opens it, and writes the directory path into its properties as project_name. Any
 * failure after the dialog is reported in the status bar, in a warning dialog and in the log.
 */
package cz.fenmetia.fit.mateju.vhdt.core.actions.project;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.VHDTConstants;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.JFileChooser;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectInformation;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.api.project.ProjectUtils;
import org.netbeans.api.project.ui.OpenProjects;
import org.netbeans.spi.project.ProjectFactory;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.StatusDisplayer;
import org.openide.filesystems.FileChooserBuilder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(category = "VHDT", id = "cz.fenmetia.fit.mateju.vhdt.core.actions.project.ImportProjectAction")
@ActionRegistration(displayName = "#CTL_ImportProjectAction")
@ActionReference(path = "Menu/VHDT", position = 100)
public final class ImportProjectAction implements ActionListener {

    private static final Logger logger = Logger.getLogger(ImportProjectAction.class.getName());

    @Override
    public void actionPerformed(ActionEvent e) {
        // Deferred to the AWT event queue so the chooser and dialogs are built and shown on the
        // Swing thread.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                int value;
                // The "ImportFrom" key lets the builder remember the last directory used between
                // invocations.
                FileChooserBuilder fcb = new FileChooserBuilder("ImportFrom");
                fcb.setDirectoriesOnly(true);
                fcb.setTitle("Open Project");
                fcb.setApproveText("Open");
                fcb.setFileHiding(true);
                fcb.setAccessibleDescription("Marks selected directory as VHDT Project and opens it");
                ProjectFactory pf = Lookup.getDefault().lookup(ProjectFactory.class);
                ProjectManager pm = ProjectManager.getDefault();
                // ProjectManager caches directories it has found not to be projects; clearing the
                // cache lets a directory that was rejected earlier be recognised once the
                // properties file exists.
                pm.clearNonProjectCache();
                OpenProjects op = OpenProjects.getDefault();
                JFileChooser jfc = fcb.createFileChooser();
                value = jfc.showOpenDialog(WindowManager.getDefault().getMainWindow());
                if (value != JFileChooser.APPROVE_OPTION) {
                    // Cancel or closing the chooser leaves the file system untouched.
                    return;
                }
                File toImport = jfc.getSelectedFile();
                // Normalizing first gives toFileObject a canonical path to map to a FileObject.
                toImport = FileUtil.normalizeFile(toImport);
                FileObject projectRoot = FileUtil.toFileObject(toImport);
                try {
                    if (!pf.isProject(projectRoot)) {
                        // Creating the properties file is what makes the factory treat the
                        // directory as a project; refresh makes the file system see the new child
                        // before findProject runs.
                        projectRoot.createData(VHDTConstants.PROJECT_PROPERTIES.getName());
                        projectRoot.refresh();
                    }
                    Project project = pm.findProject(projectRoot);
                    // The second argument false opens only this project, without its subprojects.
                    op.open(new Project[]{project}, false);
                    // The Properties object comes from the project's own lookup, so edits here go
                    // to that project's instance before being saved to the file.
                    Properties props = project.getLookup().lookup(Properties.class);
                    File f = FileUtil.toFile(projectRoot.getFileObject(VHDTConstants.PROJECT_PROPERTIES.getName()));
                    // project_name is set to the full directory path, replacing any earlier value
                    // each time a directory is imported.
                    props.setProperty("project_name", project.getProjectDirectory().getPath());
                    try (FileOutputStream out = new FileOutputStream(f)) {
                        props.store(out, "VHDT Project Properties");
                    }
                    ProjectInformation info = ProjectUtils.getInformation(project);
                    StatusDisplayer.getDefault().setStatusText("Project " + info.getDisplayName() + " imported.");
                    logger.info(NbBundle.getMessage(ImportProjectAction.class, "LOG_INFO_ProjectImported"));
                } catch (Exception ee) {
                    StatusDisplayer.getDefault().setStatusText("Error while importing project.");
                    NotifyDescriptor nd = new NotifyDescriptor.Message("Error while importing project. Please try again.",
                        NotifyDescriptor.WARNING_MESSAGE);
                    DialogDisplayer.getDefault().notify(nd);
                    logger.warning(NbBundle.getMessage(ImportProjectAction.class, "LOG_SEVERE_ErrorWhileImportingProject"));
                    logger.warning(ee.getMessage());
                    Exceptions.printStackTrace(ee);
                }
            }
        });
    }
}
