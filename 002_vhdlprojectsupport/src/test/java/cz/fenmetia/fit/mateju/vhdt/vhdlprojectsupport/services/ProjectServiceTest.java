/*
 * Tests the project service requests that show dialogs: finding an entity, finding its usages,
 * generating an entity from a template, and inserting template code into a document. Dialogs
 * answers each dialog with the first list item selected and the option at index answer. shown
 * clears the recorded messages, runs a request and waits for the first message. project writes
 * three VHDL files into the temporary root and returns the service once the first refresh has
 * finished.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.services;

import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.ProjectFixture;
import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.ProjectFixture.Dialogs;
import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.uicomponents.EntityPanel;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.EntityService;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.VHDLProjectService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.junit.MockServices;
import org.openide.loaders.DataObject;

import static cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.ProjectFixture.waitFor;
import static cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.ProjectFixture.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProjectServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void answerDialogs() {
        // ShippedTemplates supplies the template folder that the generate and insert requests
        // read.
        MockServices.setServices(ProjectFixture.ShippedTemplates.class, Dialogs.class);
    }

    private VHDLProjectService project() throws Exception {
        File dir = folder.getRoot();
        // counter is instantiated by top, and top_tb has no ports.
        write(dir, "counter.vhd", "entity counter is port(clk : in bit); end counter;\n");
        write(dir, "top.vhd", "entity top is port(clk : in bit); end top;\n"
                + "architecture a of top is begin\n u1 : counter port map(clk => clk);\nend a;\n");
        write(dir, "top_tb.vhd", "entity top_tb is\nend top_tb;\n");
        return ProjectFixture.openAndRefresh(dir).getLookup().lookup(VHDLProjectService.class);
    }

    /** Runs the request and returns the message of the dialog it shows. */
    private static Object shown(Runnable request) throws Exception {
        Dialogs.SHOWN.clear();
        request.run();
        // The request may show its dialog from another thread, so the test waits for it.
        assertTrue(waitFor(() -> !Dialogs.SHOWN.isEmpty()));
        return Dialogs.SHOWN.get(0);
    }

    private static List<String> listed(Object panel) {
        // The cast fails unless the dialog's message is an EntityPanel.
        JList<?> list = Dialogs.listIn((EntityPanel) panel);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            // Each list element is expected to be a DataObject, shown by its file name.
            names.add(((DataObject) list.getModel().getElementAt(i)).getPrimaryFile().getNameExt());
        }
        return names;
    }

    @Test
    public void findEntityListsTheNamesContainingTheTextOrSaysNothingWasFound() throws Exception {
        VHDLProjectService service = project();
        // Presses the second option of each dialog.
        Dialogs.answer = 1;

        // The text is trimmed and matched ignoring case as a substring, so " TOP" finds both
        // top.vhd and top_tb.vhd.
        assertEquals("[top.vhd, top_tb.vhd]", listed(shown(() -> service.findAndOpenEntity(" TOP"))).toString());
        Object message = shown(() -> service.findAndOpenEntity("alu"));
        // When nothing matches, the message quotes the searched text.
        assertTrue(String.valueOf(message), String.valueOf(message).contains("\"alu\" not found"));
    }

    @Test
    public void findUsageListsTheEntitiesInstantiatingTheComponent() throws Exception {
        VHDLProjectService service = project();
        Dialogs.answer = 1;

        // "Counter" is matched ignoring case against top's instantiation of counter.
        assertEquals("[top.vhd]", listed(shown(() -> service.findUsage("Counter"))).toString());
    }

    @Test
    public void newEntityIsWrittenFromTheCodeTemplateIntoTheProjectFolder() throws Exception {
        VHDLProjectService service = project();
        // Presses the first option, with the first listed template selected.
        Dialogs.answer = 0;

        service.generateNewEntity();

        // The generated file is named after the selected template and written to the project
        // folder.
        File created = new File(folder.getRoot(), "state_machine_template.vhd");
        // Waits for the end of the case statement, so a partly written file is not read.
        assertTrue(waitFor(() -> created.length() > 0 && read(created).contains("end case;")));
        String code = read(created);
        assertTrue(code, code.contains("entity stateMachine is") && code.contains("when running => null;"));
    }

    @Test
    public void insertCodePutsTheExpandedTemplateAtTheCaret() throws Exception {
        Document document = new PlainDocument();
        document.insertString(0, "-- before\n-- after\n", null);
        Dialogs.answer = 0;

        // Offset 10 is just after "-- before\n" (9 characters plus the newline).
        EntityService.getDefault().insertCode(10, document);

        // The document starts at 19 characters, so a length above 20 means the insertion has
        // happened.
        assertTrue(waitFor(() -> document.getLength() > 20));
        String text = document.getText(0, document.getLength());
        // The inserted code starts after a blank line and ends just before "-- after".
        assertTrue(text, text.startsWith("-- before\n\n-- Entity stateMachine") && text.endsWith("end behavior;\n-- after\n"));
        // The template's 12-space indentation is kept.
        assertTrue(text, text.contains("            case state is\n"));
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (java.io.IOException ex) {
            // An unreadable file counts as empty, so a waitFor condition built on it stays false
            // instead of throwing.
            return "";
        }
    }
}
