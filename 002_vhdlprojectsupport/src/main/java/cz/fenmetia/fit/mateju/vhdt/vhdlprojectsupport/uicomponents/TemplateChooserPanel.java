/*
 * Builds a template chooser. At the top left is a list of template files. At the bottom left are
 * either the template's global variables or, for test bench templates, a file/clipboard output
 * choice. On the right is a read-only preview. Selecting a template loads its text into the
 * preview, parses its dollar marks into an ordered map, and builds a new GlobalsPanel from them.
 * Callers then read the selected file, the names, the dollar marks and the output choice. Window
 * size and divider positions are saved under keys prefixed by id: storeParameters writes them, and
 * createTemplateChooserPanelParametrized reads them back.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.uicomponents;

import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.builders.VHDLCodeBuilder;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Entity;
import cz.fenmetia.fit.mateju.vhdt.vhdlsupport.parser.VHDLParser;
import cz.fenmetia.fit.mateju.vhdt.vhdlsupport.parser.VHDLParserException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.netbeans.api.editor.DialogBinding;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

/**
 * Panel for chosing the template file and specifying template's global variables.
 *
 * The best way to use this class is call {@link #createTemplateChooserPanelParametrized(java.lang.Object[], cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Entity.EntityType, boolean, java.lang.String) },
 * which applies the stored size and split pane divider preferences.
 */
public class TemplateChooserPanel extends JPanel
        implements ListSelectionListener {

    private final static Logger logger = Logger.getLogger(TemplateChooserPanel.class.getName());
    // data from constructor
    private final Object[] templates;
    private final Entity.EntityType templateType;
    private final boolean showEntityName;
    /**
     * This is the prefix for every preference key, so panels with different ids keep separate
     * sizes and divider positions.
     */
    private final String id;
    // JSplit panes
    private JSplitPane jSplitPaneHorizontal;
    private JPanel leftPanel;
    private JPanel rightPanel;
    private JSplitPane jSplitPaneVertical;
    // top left panel subcomponents
    private JPanel topPanel;
    private JScrollPane topScroll;
    private TemplateList list;
    // bottom left panel subcomponents
    private JPanel bottomPanel;
    private JScrollPane bottomScroll;
    // output destination radio buttons for test bench
    private JPanel radioButtonsPanel;
    private JRadioButton fileButton;
    private JRadioButton clipboardButton;
    // globals panel
    private GlobalsPanel globalsPanel;
    // right panel subcomponents
    private JScrollPane rightScroll;
    private JEditorPane editor;
    // template holder
    private FileObject tmp;
    // global variables from the selected template file
    private Map<String, String> dollars;

    /**
     * The constructor is private, so panels are created through the two static factories.
     */
    private TemplateChooserPanel(Object[] templates, Entity.EntityType templateType, boolean showEntityName, String id) {
        this.templates = templates;
        this.templateType = templateType;
        this.showEntityName = showEntityName;
        this.id = id;

        initComponents();
    }

    public static TemplateChooserPanel createTemplateChooserPanel(Object[] templates, Entity.EntityType templateType, boolean showEntityName, String id) {

        return new TemplateChooserPanel(templates, templateType, showEntityName, id);

    }

    /**
     * Uses preference keys built from id. For example, with id "new" and a test bench template, it
     * reads "newWidth" (default 1000), "newHeight" (600), "newHorDiv" (200) and "TBnewVertDiv"
     * (default 520). A non-test-bench panel reads "newVertDiv" with a default of 260.
     */
    public static TemplateChooserPanel createTemplateChooserPanelParametrized(Object[] templates, Entity.EntityType templateType, boolean showEntityName, String id) {

        TemplateChooserPanel templatePanel = createTemplateChooserPanel(templates, templateType, showEntityName, id);

        //read preferences
        int panelWidth = NbPreferences.forModule(TemplateChooserPanel.class).getInt(id + "Width", 1000);
        int panelHeight = NbPreferences.forModule(TemplateChooserPanel.class).getInt(id + "Height", 600);
        int panelHorDiv = NbPreferences.forModule(TemplateChooserPanel.class).getInt(id + "HorDiv", 200);
        // The "TB" prefix gives test bench panels their own vertical divider value, even when they
        // share an id with a normal panel.
        String tb = templateType.equals(Entity.EntityType.TESTBENCH_TEMPLATE) ? "TB" : "";
        int defaultVertDiv = templateType.equals(Entity.EntityType.TESTBENCH_TEMPLATE) ? 520 : 260;
        int panelVertDiv = NbPreferences.forModule(TemplateChooserPanel.class).getInt(tb + id + "VertDiv", defaultVertDiv);

        //set preferences
        templatePanel.setPreferredSize(new Dimension(panelWidth, panelHeight));
        // These values override the defaults set in initComponents, because they are applied after
        // the panel is built.
        templatePanel.setHorizontalDividerLocation(panelHorDiv);
        templatePanel.setVerticalDividerLocation(panelVertDiv);

        return templatePanel;
    }

    /**
     * Store user preferences for panel width, height and split pane dividers
     */
    public void storeParameters() {

        // The keys must match the ones read in createTemplateChooserPanelParametrized. The sizes
        // are truncated to int, and a panel that was never laid out has size 0 by 0, so those
        // zeros would be stored.
        NbPreferences.forModule(TemplateChooserPanel.class).putInt(id + "Width", (int) this.getSize().getWidth());
        NbPreferences.forModule(TemplateChooserPanel.class).putInt(id + "Height", (int) this.getSize().getHeight());

        NbPreferences.forModule(TemplateChooserPanel.class).putInt(id + "HorDiv", this.getHorizontalDividerLocation());
        // Uses the same "TB" prefix rule as the reader, so the vertical divider is written back to
        // the key it was read from.
        String tb = isTBTemplate() ? "TB" : "";
        NbPreferences.forModule(TemplateChooserPanel.class).putInt(tb + id + "VertDiv", this.getVerticalDividerLocation());

    }
   
    /**
     * Only builds and places the components. No template is loaded until the list selection
     * changes.
     */
    private void initComponents() {

        //SPLIT PANES
        //horizontal split pane - left against editor
        jSplitPaneHorizontal = new JSplitPane();
        jSplitPaneHorizontal.setOrientation(JSplitPane.HORIZONTAL_SPLIT);

        leftPanel = new JPanel(new BorderLayout());
        rightPanel = new JPanel(new BorderLayout());

        //vertical split pane - template chooser against global vars
        jSplitPaneVertical = new JSplitPane();
        jSplitPaneVertical.setOrientation(JSplitPane.VERTICAL_SPLIT);

        //SCROLL PANES - all wrapped with separate panels
        topPanel = new JPanel(new BorderLayout());
        bottomPanel = new JPanel(new BorderLayout());

        //template chooser
        topScroll = new JScrollPane();
        // This panel listens to the template list, so valueChanged below drives the preview and
        // the globals panel.
        list = new TemplateList(templates);
        list.addListSelectionListener(this);
        topScroll.setViewportView(list);
        topPanel.add(topScroll, BorderLayout.CENTER);

        //global vars placeholder - see valueChanged(ListSelectionEvent e) 
        bottomScroll = new JScrollPane();

        //output destination choosers
        fileButton = new JRadioButton("file");
        // The action commands match the button labels, and isFileOutput reads the file button's
        // state directly.
        fileButton.setActionCommand("file");
        // File is the default choice, and the ButtonGroup makes sure only one of the two buttons
        // is selected.
        fileButton.setSelected(true);
        clipboardButton = new JRadioButton("clipboard");
        clipboardButton.setActionCommand("clipboard");

        ButtonGroup destinationGroup = new ButtonGroup();
        destinationGroup.add(fileButton);
        destinationGroup.add(clipboardButton);

        radioButtonsPanel = new JPanel();
        radioButtonsPanel.add(fileButton);
        radioButtonsPanel.add(clipboardButton);

        // For test bench templates, bottomScroll is never added. The GlobalsPanel built in
        // valueChanged then exists but is not shown.
        if (templateType.equals(Entity.EntityType.TESTBENCH_TEMPLATE)) {
            bottomPanel.add(new JLabel("OUTPUT: "), BorderLayout.PAGE_START);
            bottomPanel.add(radioButtonsPanel, BorderLayout.CENTER);
        } else {
            bottomPanel.add(bottomScroll, BorderLayout.CENTER);
        }



        jSplitPaneVertical.setDividerLocation(0.5);
        // Resize weight 0.5 shares changes in height equally between the template list and the
        // bottom panel.
        jSplitPaneVertical.setResizeWeight(0.5);

        jSplitPaneVertical.setTopComponent(topPanel);
        jSplitPaneVertical.setBottomComponent(bottomPanel);

        leftPanel.add(jSplitPaneVertical, BorderLayout.CENTER);

        //template preview
        rightScroll = new JScrollPane();

        editor = new JEditorPane();
        editor.setEditable(false);

        try {
            // Creates an empty "tmp.vhdl" file in an in-memory filesystem. It is bound to the
            // preview at offset 0 with length 0, so the editor treats the preview text as
            // belonging to a .vhdl file. If this fails, the stack trace is printed and the preview
            // stays empty and unbound.
            tmp = FileUtil.createMemoryFileSystem().getRoot().createData("tmp", "vhdl");

            DialogBinding.bindComponentToFile(tmp, 0, 0, editor);
            editor.setText("choose template");

        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

        rightScroll.setViewportView(editor);

        rightPanel.add(rightScroll, BorderLayout.CENTER);

        //place it wide open
        jSplitPaneHorizontal.setDividerLocation(200);

        jSplitPaneHorizontal.setLeftComponent(leftPanel);

        // On a horizontal split the bottom component is the right one, so the preview sits to the
        // right of the chooser.
        jSplitPaneHorizontal.setBottomComponent(rightPanel);

        //place it wide open default
        this.setPreferredSize(new Dimension(1000, 600));

        //add whole split pane to jPanel
        this.setLayout(new BorderLayout());
        // The split pane fills the whole panel through BorderLayout.CENTER.
        this.add(jSplitPaneHorizontal, BorderLayout.CENTER);

    }

    /**
     * The list entries are cast to FileObject here, in the same way as in valueChanged.
     */
    public FileObject getSelectedFile() {
        return (FileObject) list.getSelectedValue();
    }

    /**
     * Both methods delegate to the GlobalsPanel built for the most recently loaded template.
     */
    public String getEntityName() {
        return globalsPanel.getEntityName();
    }

    public String getNewName(String origName) {
        return globalsPanel.getNewName(origName);
    }

    /**
     * Returns the map filled for the last template that was loaded, in the order the parser found
     * the marks.
     */
    public Map<String, String> getDollarMarks() {
        return dollars;
    }

    /**
     * True unless the clipboard button was chosen, since file is the default.
     */
    public boolean isFileOutput() {
        return fileButton.isSelected();
    }

    private boolean isTBTemplate() {
        return templateType.equals(Entity.EntityType.TESTBENCH_TEMPLATE);
    }

    private int getHorizontalDividerLocation() {
        return jSplitPaneHorizontal.getDividerLocation();
    }

    private void setHorizontalDividerLocation(int location) {

        jSplitPaneHorizontal.setDividerLocation(location);
    }

    private int getVerticalDividerLocation() {
        return jSplitPaneVertical.getDividerLocation();
    }

    private void setVerticalDividerLocation(int location) {
        jSplitPaneVertical.setDividerLocation(location);
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Events marked as still adjusting are skipped, so the template is loaded once per
        // completed selection change.
        if (!e.getValueIsAdjusting()) {

            // Clearing the selection resets only the preview text. The previous dollars map and
            // GlobalsPanel stay in place.
            if (list.getSelectedIndex() == -1) {
                editor.setText("choose template");
            } else {
                try {

                    // Runs the preview, the parse and the globals panel in that order, because
                    // GlobalsPanel is built from the dollars map that readDollarMarks has just
                    // replaced. If asText fails, the later steps are skipped and the previous map
                    // and panel remain.
                    FileObject fob = (FileObject) list.getSelectedValue();

                    //make preview
                    editor.setText(fob.asText());
                    // Moving the caret to 0 scrolls the preview to the start of the template.
                    editor.setCaretPosition(0);

                    //fill dollar global variables 
                    readDollarMarks(fob);

                    //refresh globals 
                    globalsPanel = new GlobalsPanel(fob.getName(), dollars, showEntityName);
                    // The new GlobalsPanel replaces the old one in the scroll pane. The panel is
                    // kept in a field so that getEntityName and getNewName can read it.
                    bottomScroll.setViewportView(globalsPanel);

                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }


        }
    }

    /**
     * Fills the dollars field with the global variables the parser finds in the template file.
     */
    private void readDollarMarks(FileObject template) {

        // The map is created before parsing, so even after a parse or IO error, callers and
        // GlobalsPanel receive a map rather than null.
        dollars = new LinkedHashMap<String, String>();

        try {
            VHDLParser parser = new VHDLParser(FileUtil.toFile(template));
            parser.getDollarMarks(dollars);
            // The stream is closed only when getDollarMarks completes without an exception.
            parser.closeStream();

        } catch (VHDLParserException e) {
            // Both failures print the stack trace and log a SEVERE message taken from
            // VHDLCodeBuilder's resource bundle, without rethrowing.
            String msg = NbBundle.getMessage(VHDLCodeBuilder.class,
                    "LOG_SEVERE_ParserError");
            Exceptions.printStackTrace(e);
            logger.log(Level.SEVERE, msg);
        } catch (IOException e) {
            String msg = NbBundle.getMessage(VHDLCodeBuilder.class,
                    "LOG_SEVERE_ParserIOError");
            Exceptions.printStackTrace(e);
            logger.log(Level.SEVERE, msg);
        }


    }
}
