/*
 * Recognises a folder as a VHDL project when it holds the configuration file and loads it with the
 * properties read from that file. saveProject writes the Properties from the project's lookup back
 * to the file, creating the file if it is missing.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.VHDTConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.netbeans.api.project.Project;
import org.netbeans.spi.project.ProjectFactory;
import org.netbeans.spi.project.ProjectState;
import org.openide.filesystems.FileObject;
import org.openide.util.lookup.ServiceProvider;

/**
 * Recognises a folder holding project_vhdt.cfg as a VHDL project. The position puts it before the
 * platform's factories, so that the core's lookup of a ProjectFactory finds this one.
 */
@ServiceProvider(service = ProjectFactory.class, position = 100)
public class VHDLProjectFactory implements ProjectFactory {

    @Override
    public boolean isProject(FileObject projectDirectory) {
        // Only the file's presence is checked, so an empty configuration still makes a project.
        return projectDirectory.getFileObject(VHDTConstants.PROJECT_PROPERTIES.getName()) != null;
    }

    @Override
    public Project loadProject(FileObject dir, ProjectState state) throws IOException {
        // Returning null tells the project manager that this factory does not own the folder.
        if (!isProject(dir)) {
            return null;
        }
        Properties properties = new Properties();
        // try-with-resources closes the stream even if loading fails; the IOException goes to the
        // caller.
        try (InputStream in = dir.getFileObject(VHDTConstants.PROJECT_PROPERTIES.getName()).getInputStream()) {
            properties.load(in);
        }
        return new VHDLProject(dir, state, properties);
    }

    @Override
    public void saveProject(Project project) throws IOException {
        FileObject dir = project.getProjectDirectory();
        FileObject cfg = dir.getFileObject(VHDTConstants.PROJECT_PROPERTIES.getName());
        if (cfg == null) {
            cfg = dir.createData(VHDTConstants.PROJECT_PROPERTIES.getName());
        }
        try (OutputStream out = cfg.getOutputStream()) {
            // The project must carry a Properties in its lookup, as VHDLProject does. store writes
            // the given comment line and a date line before the entries.
            project.getLookup().lookup(Properties.class).store(out, "VHDT Project Properties");
        }
    }
}
