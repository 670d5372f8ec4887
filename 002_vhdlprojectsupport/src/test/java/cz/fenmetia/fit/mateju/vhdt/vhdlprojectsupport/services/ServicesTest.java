/*
 * Drives the project-level services end to end against real files in a temporary folder. It covers
 * three paths: a testbench generated from the installed template, the consistency check with its
 * Swing panel and file fix, and case marks expanded in a code template. Mock services registered
 * once for the class supply the templates and a dialog stub. Every parse goes through the file's
 * data object, so tests see the same structure the services read.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.services;

import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.ProjectFixture;
import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.builders.VHDLCodeBuilder;
import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.uicomponents.InconsistencyPanel;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.ConsistencyCheckerService;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.EntityService;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.InconsistencyService;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Entity;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Inconsistency;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.InconsistentEntity;
import cz.fenmetia.fit.mateju.vhdt.vhdlsupport.VHDLDataObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.Project;
import org.netbeans.junit.MockServices;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;

import static cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.ProjectFixture.fo;
import static cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.ProjectFixture.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ServicesTest {

    /**
     * The entity every test builds on, with ports clk, rst_n and count. The asserted key orders
     * such as [clk, rst_n, count] come from this declaration order.
     */
    private static final String COUNTER = "entity counter is\n"
            + "    generic(width : integer := 8);\n"
            + "    port(clk : in std_logic; rst_n : in std_logic; count : out std_logic_vector(7 downto 0));\n"
            + "end counter;\n";
    /**
     * Indented to sit inside an architecture, and it differs from COUNTER's ports only in naming
     * the second port reset. That difference is what the consistency check must find and the fix
     * must turn into rst_n, so its exact text is compared after the fix.
     */
    private static final String COMPONENT = "    component counter is\n"
            + "        generic(width : integer := 8);\n"
            + "        port(clk : in std_logic; reset : in std_logic; count : out std_logic_vector(7 downto 0));\n"
            + "    end component;\n";

    /**
     * A fresh folder per test keeps generated files such as counter_tb.vhd from leaking between
     * tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs once before any test, so the template and dialog services stay in the default lookup
     * for every test in the class.
     */
    @BeforeClass
    public static void shipTemplates() {
        MockServices.setServices(ProjectFixture.ShippedTemplates.class, ProjectFixture.Dialogs.class);
    }

    /**
     * The cast holds only for files the module loads as VHDL data objects, which the .vhd names
     * used here ensure.
     */
    private static Entity parse(FileObject file) throws Exception {
        return ((VHDLDataObject) DataObject.find(file)).getStructure();
    }

    @Test
    public void testbenchIsGeneratedFromTheInstalledTemplateBesideTheEntity() throws Exception {
        FileObject counter = fo(write(folder.getRoot(), "counter.vhd", COUNTER));
        // Dialogs.answer is static shared state, so the test sets it before calling into the
        // service rather than relying on a value left by another test.
        ProjectFixture.Dialogs.answer = 0;

        // The testbench is written beside the entity's file with the _tb suffix.
        EntityService.getDefault().generateTestbench(DataObject.find(counter));

        File file = new File(folder.getRoot(), "counter_tb.vhd");
        // Polls until the file has content, since the test does not rely on generation having
        // finished when generateTestbench returns.
        assertTrue(ProjectFixture.waitFor(() -> file.length() > 0));
        String code = new String(java.nio.file.Files.readAllBytes(file.toPath()));
        // Checks that no dollar mark and no template header line are left in the generated code.
        assertFalse(code.contains("$") || code.contains("@TestbenchTemplate"));
        Entity tb = parse(fo(file));
        assertEquals(Entity.EntityType.TESTBENCH, tb.getEntityType());
        assertEquals("counter_tb", tb.getEntityName());
        // The testbench's component declaration copies the entity's ports in their original order.
        assertEquals("[clk, rst_n, count]", tb.getDeclarations().get("counter").getPorts().keySet().toString());
        assertEquals("counter", tb.getInstantiations().get("i_counter").getComponentName());
        assertEquals("[clk, rst_n, count]", tb.getInstantiations().get("i_counter").getPortMap().keySet().toString());
        // One signal per port of the three-port counter.
        assertEquals(3, tb.getSignals().size());
    }

    /**
     * Top declares the component with reset instead of rst_n, which should show as a differing
     * declaration. User declares it but never instantiates it, which should show as a missing
     * instance.
     */
    @Test
    public void consistencyCheckFindsDifferingDeclarationAndMissingInstanceAndFixesTheFile() throws Exception {
        File dir = folder.newFolder("design");
        write(dir, "counter.vhd", COUNTER);
        // The non-ASCII first line checks that the fix keeps leading text and encoding intact; the
        // file is read back as UTF-8 further down.
        File top = write(dir, "top.vhd", "-- čítač\nentity top is port(clk : in std_logic); end top;\n"
                + "architecture a of top is\n" + COMPONENT + "begin\n"
                + "    u1 : counter generic map(width => 8) port map(clk => clk, reset => clk, count => open);\nend a;\n");
        write(dir, "user.vhd", "entity user is port(clk : in std_logic); end user;\n"
                + "architecture a of user is\n" + COMPONENT + "begin\nend a;\n");
        // The project must be opened and refreshed before the checker can see the three files.
        Project project = ProjectFixture.openAndRefresh(dir);

        // Maps each inconsistent entity's name to strings like "ED DIFFERING", built from
        // relationship and type.
        Map<String, List<String>> found = new HashMap<>();
        List<InconsistentEntity> inconsistent = ConsistencyCheckerService.getDefault().checkConsistency(project);
        for (InconsistentEntity ent : inconsistent) {
            List<String> kinds = new ArrayList<>();
            for (Inconsistency inc : ent.getInconsistencies()) {
                kinds.add(inc.getRelationship() + " " + inc.getType());
                // Only declaration-relationship (ED) inconsistencies are marked checked, so the
                // later fix is handed the differing declaration and not the missing instance.
                inc.setChecked(inc.getRelationship() == Inconsistency.InconsistencyRelationship.ED);
            }
            found.put(ent.getEntity().getEntityName(), kinds);
        }
        assertTrue(found.get("top").contains("ED DIFFERING"));
        assertTrue(found.get("user").contains("EI MISSING"));

        // a layout button clicked once the instance is deselected does nothing
        EventQueue.invokeAndWait(() -> {
            // Swing components are built and driven on the event thread through invokeAndWait, so
            // any assertion failure inside surfaces before the fix runs.
            InconsistencyPanel panel = InconsistencyPanel.createInconsistencyPanel(inconsistent, "test");
            JFrame frame = new JFrame();
            frame.add(panel);
            frame.pack();
            // The indices used below assume depth-first container order. The first table lists the
            // entities in the order of inconsistent, and the second lists the selected entity's
            // inconsistencies in the order of its kinds list.
            List<Component> tables = components(panel, JTable.class);
            // The button used is the second radio button found in the panel.
            JRadioButton below = (JRadioButton) components(panel, JRadioButton.class).get(1);
            // Selects the entity row that has a missing instance, then that inconsistency's row,
            // which is the state in which the button is expected to be enabled.
            for (int row = 0; row < inconsistent.size(); row++) {
                int missing = found.get(inconsistent.get(row).getEntity().getEntityName()).indexOf("EI MISSING");
                if (missing >= 0) {
                    ((JTable) tables.get(0)).setRowSelectionInterval(row, row);
                    ((JTable) tables.get(1)).setRowSelectionInterval(missing, missing);
                }
            }
            // With both rows selected the button must start enabled, or the click below would
            // prove nothing.
            assertTrue(below.isEnabled());
            ((JTable) tables.get(1)).clearSelection();
            // Once the inconsistency row is deselected, the click must leave no action available,
            // so the button ends disabled.
            below.doClick();
            assertFalse(below.isEnabled());
            frame.dispose();
        });

        // Applies the checked inconsistencies and writes the changed files back to disk.
        InconsistencyService.getDefault().fixAndStoreInconsistencies(inconsistent);

        // After the fix, the declaration in top has the entity's ports, and instance u1 still
        // refers to counter.
        Entity fixedTop = parse(fo(top));
        assertEquals("[clk, rst_n, count]", fixedTop.getDeclarations().get("counter").getPorts().keySet().toString());
        assertEquals("counter", fixedTop.getInstantiations().get("u1").getComponentName());
        String fixedCode = new String(Files.readAllBytes(top.toPath()), StandardCharsets.UTF_8);
        // The leading comment survives unchanged, and the component block differs from the
        // original only by reset becoming rst_n.
        assertTrue(fixedCode.startsWith("-- čítač\nentity top is")
                && fixedCode.contains("of top is\n" + COMPONENT.replace("reset", "rst_n") + "begin\n"));
        // A further upward check with the argument "types" reports no inconsistencies after the
        // fix.
        assertTrue(ConsistencyCheckerService.getDefault().checkConsistencyUp(project, "types").isEmpty());
    }

    /**
     * Collects matching components depth-first in container order. It does not search inside a
     * component that already matches, so nested matches under it are skipped.
     */
    private static List<Component> components(Container container, Class<?> type) {
        List<Component> found = new ArrayList<>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(child);
            } else if (child instanceof Container) {
                found.addAll(components((Container) child, type));
            }
        }
        return found;
    }

    /**
     * Expands case marks in the shipped code template. An enumerated signal gets one branch per
     * literal, and other signals get an empty case.
     */
    @Test
    public void caseMarksExpandOverTheEnumeratedType() throws Exception {
        // Exactly one code template is expected among the shipped templates.
        Object[] templates = EntityService.getDefault().getAllTemplateFiles(Entity.EntityType.CODE_TEMPLATE);
        assertEquals(1, templates.length);
        // Removes the template header and fills in the entity name fsm. Two marks are then
        // appended: one on an integer signal and one on a name that is never declared.
        String code = ((FileObject) templates[0]).asText().replace("@CodeTemplate", "").replace("$stateMachine$", "fsm")
                + "architecture b of fsm is\n    signal unknown : integer;\nbegin\n    #case=unknown{null;}#\n    #case=nosuch{null;}#\nend b;\n";
        FileObject file = fo(write(folder.getRoot(), "fsm.vhd", code));

        // addCases returns the text with every case mark replaced, using the parsed structure to
        // find each signal's type.
        String withCases = VHDLCodeBuilder.getInstance().addCases(parse(file), file);

        // The state signal's enumerated type gives one when branch per literal (idle, running,
        // done), each with the mark's body null, plus a closing others branch.
        assertTrue(withCases, withCases.contains("case state is\n"
                + "                when idle => null;\n"
                + "                when running => null;\n"
                + "                when done => null;\n"
                + "                when others => null;\n"
                + "            end case;"));
        // a signal of a type that is not enumerated, and an unknown signal, give an empty case
        assertTrue(withCases, withCases.contains("case unknown is\n    end case;"));
        assertTrue(withCases, withCases.contains("case nosuch is\n    end case;"));
        // Checks that no mark survives anywhere in the output.
        assertFalse(withCases.contains("#"));
    }
}
