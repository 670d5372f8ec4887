/*
 * Models a VHDL project folder. Everything it offers sits in one lookup that is built on the first
 * getLookup call and reused afterwards, so all callers share one Properties, one ProjectStructure
 * and one project service. Info takes the display name from the loaded properties. OpenedHook asks
 * the service in that same lookup to refresh when the project is opened. Operations provides
 * delete and copy through the platform's default operations, treating the configuration file as
 * metadata and every other child of the folder as data.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport;

import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.data.ProjectStructure;
import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.services.VHDLProjectServiceImpl;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.VHDTConstants;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.VHDLProjectService;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.Icon;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectInformation;
import org.netbeans.spi.project.ActionProvider;
import org.netbeans.spi.project.CopyOperationImplementation;
import org.netbeans.spi.project.DeleteOperationImplementation;
import org.netbeans.spi.project.ProjectState;
import org.netbeans.spi.project.ui.ProjectOpenedHook;
import org.netbeans.spi.project.ui.support.DefaultProjectOperations;
import org.openide.filesystems.FileObject;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

/**
 * A VHDL project: a folder holding the project_vhdt.cfg file.
 */
public class VHDLProject implements Project {

    private final FileObject projectDir;
    /**
     * The platform's handle for this project, used here only to report deletion.
     */
    private final ProjectState state;
    /**
     * The properties the factory read from the configuration file. The same object is put into the
     * lookup, where the factory's saveProject finds it.
     */
    private final Properties properties;
    /**
     * Null until the first getLookup call.
     */
    private Lookup lookup;

    public VHDLProject(FileObject projectDir, ProjectState state, Properties properties) {
        this.projectDir = projectDir;
        this.state = state;
        this.properties = properties;
    }

    @Override
    public FileObject getProjectDirectory() {
        return projectDir;
    }

    @Override
    public synchronized Lookup getLookup() {
        // The method is synchronized, so two threads cannot each build a lookup with its own
        // structure and service.
        if (lookup == null) {
            // A fixed lookup cannot be changed afterwards, so anything the project offers must be
            // listed here.
            lookup = Lookups.fixed(
                    properties,
                    new Info(),
                    new VHDLProjectLogicalView(this),
                    new ProjectStructure(),
                    new VHDLProjectServiceImpl(this),
                    new OpenedHook(),
                    new Operations());
        }
        return lookup;
    }

    private final class Info implements ProjectInformation {

        @Override
        public String getName() {
            // The folder name; the display name may differ.
            return projectDir.getName();
        }

        @Override
        public String getDisplayName() {
            // Falls back to the folder name when the configuration has no project_name.
            return properties.getProperty("project_name", projectDir.getName());
        }

        @Override
        public Icon getIcon() {
            return ImageUtilities.loadImageIcon("cz/fenmetia/fit/mateju/vhdt/vhdlprojectsupport/ico16_vhdlproject.png", false);
        }

        @Override
        public Project getProject() {
            return VHDLProject.this;
        }

        /**
         * Listeners are not stored, so no change of name or icon is ever reported.
         */
        @Override
        public void addPropertyChangeListener(PropertyChangeListener listener) {
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener listener) {
        }
    }

    /**
     * Fills the project structure when the project is opened.
     */
    private final class OpenedHook extends ProjectOpenedHook {

        @Override
        protected void projectOpened() {
            // The service comes from this project's own lookup, so it refreshes the same
            // ProjectStructure instance the views read.
            getLookup().lookup(VHDLProjectService.class).refreshProject();
        }

        @Override
        protected void projectClosed() {
        }
    }

    /**
     * Delete and copy of the project: the configuration file is its metadata, the rest its data.
     * As ActionProvider it runs them with the platform's default dialogs.
     */
    private final class Operations implements DeleteOperationImplementation, CopyOperationImplementation, ActionProvider {

        @Override
        public String[] getSupportedActions() {
            // Only these two commands are offered to the platform.
            return new String[]{ActionProvider.COMMAND_DELETE, ActionProvider.COMMAND_COPY};
        }

        @Override
        public void invokeAction(String command, Lookup context) {
            // Any command other than delete is run as copy, since only the two commands are listed
            // as supported.
            if (ActionProvider.COMMAND_DELETE.equals(command)) {
                DefaultProjectOperations.performDefaultDeleteOperation(VHDLProject.this);
            } else {
                DefaultProjectOperations.performDefaultCopyOperation(VHDLProject.this);
            }
        }

        @Override
        public boolean isActionEnabled(String command, Lookup context) {
            // Both commands are enabled whatever the context.
            return true;
        }

        @Override
        public List<FileObject> getMetadataFiles() {
            // A missing configuration file gives an empty list rather than null.
            FileObject cfg = projectDir.getFileObject(VHDTConstants.PROJECT_PROPERTIES.getName());
            return cfg == null ? Collections.<FileObject>emptyList() : Collections.singletonList(cfg);
        }

        @Override
        public List<FileObject> getDataFiles() {
            // Copied into an ArrayList because the fixed-size list from Arrays.asList would refuse
            // removeAll. Only direct children are listed, so subfolders are included as whole
            // folders.
            List<FileObject> files = new ArrayList<>(Arrays.asList(projectDir.getChildren()));
            files.removeAll(getMetadataFiles());
            return files;
        }

        @Override
        public void notifyDeleting() {
        }

        @Override
        public void notifyDeleted() {
            // Reports the deletion to the project manager so it stops handing out this instance.
            state.notifyDeleted();
        }

        @Override
        public void notifyCopying() {
        }

        @Override
        public void notifyCopied(Project original, File originalPath, String nameOfCopy) {
        }
    }
}
