package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.VHDLProjectService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/**
 * Writes VHDL projects to disk and loads them the way the program does.
 */
public final class ProjectFixture {

    private ProjectFixture() {
    }

    public static File write(File dir, String name, String text) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    public static FileObject fo(File file) {
        return FileUtil.toFileObject(FileUtil.normalizeFile(file));
    }

    /** Loads the folder as a project and waits until its first refresh is published. */
    public static Project openAndRefresh(File dir) throws Exception {
        write(dir, "project_vhdt.cfg", "project_name=" + dir.getName() + "\n");
        FileObject root = fo(dir);
        root.refresh();
        Project project = ProjectManager.getDefault().findProject(root);
        VHDLProjectService service = project.getLookup().lookup(VHDLProjectService.class);
        service.refreshProject();
        for (int i = 0; i < 200 && service.getLookup().lookup(ProjectRefreshEvent.class) == null; i++) {
            Thread.sleep(50);
        }
        if (service.getLookup().lookup(ProjectRefreshEvent.class) == null) {
            throw new AssertionError("project was not refreshed");
        }
        return project;
    }
}
