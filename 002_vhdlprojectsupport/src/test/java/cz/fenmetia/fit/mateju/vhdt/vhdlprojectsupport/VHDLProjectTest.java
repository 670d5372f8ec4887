/*
 * Tests how a folder becomes a VHDL project and what a refresh puts into ProjectStructure and the
 * logical view. The structure test checks that keys are lower-cased entity names, that the newer
 * of two files with one name wins, that subfolders are scanned, that testbenches and packages are
 * kept apart, and that templates and non-.vhd files are skipped. The view test checks file nodes
 * sorted by name with the instantiated entities below each one. ProjectFixture writes the files
 * and waits for the first refresh.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport;

import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.data.ProjectStructure;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.api.project.ProjectUtils;
import org.netbeans.spi.project.ui.LogicalViewProvider;
import org.openide.nodes.Node;

import static cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.ProjectFixture.fo;
import static cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.ProjectFixture.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class VHDLProjectTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void folderWithConfigurationIsLoadedAsVHDLProject() throws Exception {
        File dir = folder.newFolder("design");
        // Without the configuration file the folder is not a project.
        assertNull(ProjectManager.getDefault().findProject(fo(dir)));

        write(dir, "project_vhdt.cfg", "project_name=My design\n");
        fo(dir).refresh();
        // The project manager remembers from the check above that the folder was not a project, so
        // that cache is cleared before asking again.
        ProjectManager.getDefault().clearNonProjectCache();
        Project project = ProjectManager.getDefault().findProject(fo(dir));
        assertTrue(project instanceof VHDLProject);
        // The display name comes from project_name.
        assertEquals("My design", ProjectUtils.getInformation(project).getDisplayName());
    }

    @Test
    public void refreshSortsFilesIntoTheStructureKeepingTheNewerOfTwoNames() throws Exception {
        File dir = folder.newFolder("alu");
        File older = write(dir, "alu_old.vhd", "entity ALU is port(a : in bit); end ALU;\n");
        // Made 100 seconds older, so alu.vhd is the newer of the two files declaring alu.
        older.setLastModified(System.currentTimeMillis() - 100000);
        write(dir, "alu.vhd", "entity Alu is port(b : in bit); end Alu;\n");
        // Placed in a subfolder; it is still expected in the structure, so the refresh scans
        // subfolders.
        write(dir, "sub/adder.vhd", "entity adder is port(a : in bit); end adder;\n");
        write(dir, "alu_tb.vhd", "entity alu_tb is\nend alu_tb;\n");
        write(dir, "types.vhd", "package types is\nend types;\n");
        // A file starting with @CodeTemplate is expected to stay out of the structure.
        write(dir, "template.vhd", "@CodeTemplate\nentity $x$ is end $x$;\n");
        // Holds an entity declaration but is expected to be skipped because it is not a .vhd file.
        write(dir, "notes.txt", "entity txt is end txt;\n");

        Project project = ProjectFixture.openAndRefresh(dir);
        ProjectStructure structure = project.getLookup().lookup(ProjectStructure.class);

        // ALU and Alu share the key "alu", and adder comes from the subfolder; the testbench,
        // package, template and text file are not entities.
        assertEquals(new HashSet<>(Arrays.asList("alu", "adder")), structure.getEntities().keySet());
        assertEquals("alu.vhd", structure.getEntities().get("alu").getPrimaryFile().getNameExt());
        // alu_tb, an entity without a port clause, is expected among the testbenches.
        assertEquals("[alu_tb]", structure.getTestbenches().keySet().toString());
        assertEquals("[types]", structure.getPackages().keySet().toString());
    }

    @Test
    public void projectViewListsTheFilesAndTheInstantiatedEntities() throws Exception {
        File dir = folder.newFolder("view");
        write(dir, "counter.vhd", "entity counter is port(clk : in bit); end counter;\n");
        write(dir, "top.vhd", "entity top is port(clk : in bit); end top;\n"
                + "architecture a of top is begin\n u1 : counter port map(clk => clk);\nend a;\n");

        Project project = ProjectFixture.openAndRefresh(dir);
        Node root = project.getLookup().lookup(LogicalViewProvider.class).createLogicalView();

        // The root's name is expected to be the folder's full path, not the project_name the
        // fixture wrote.
        assertEquals(fo(dir).getPath(), root.getDisplayName());
        // getNodes(true) waits for the asynchronously created children; they come sorted by name.
        assertEquals("[counter, top]", names(root.getChildren().getNodes(true)).toString());
        Node top = root.getChildren().getNodes(true)[1];
        // top instantiates counter, so counter is listed below it.
        assertEquals("[counter]", names(top.getChildren().getNodes(true)).toString());
        // counter instantiates nothing, so its node is a leaf.
        assertTrue(root.getChildren().getNodes(true)[0].isLeaf());
    }

    private static List<String> names(Node[] nodes) {
        List<String> names = new ArrayList<>();
        for (Node node : nodes) {
            names.add(node.getName());
        }
        return names;
    }
}
