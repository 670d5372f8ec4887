package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.uicomponents;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.InconsistencyService;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.EIInconsistency;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.ESInconsistency;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.FixPack;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Inconsistency;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.InconsistentEntity;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;

import org.netbeans.api.editor.DialogBinding;
import org.openide.cookies.EditorCookie;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;

/**
 * The heart of the interface. Purpose of the InconsistencyPanel is:
 * <ul>
 * <li> to display list of inconsistent entities and their inconsistencies,
 * <li> to offer repairs of inconsistencies,
 * <li> to provide functionality for jump on the place of inconsistency.
 * </ul>
 * 
 */
public class InconsistencyPanel extends JPanel implements ListSelectionListener, ActionListener {
    // list of inconsistent entities - input data
    private final List<InconsistentEntity> inconsistentEntities;
    // shadow list of inconsistent entities, without signal inconsistencies
    // (reacts to filterSignals
    // checkBox)
    private final List<InconsistentEntity> inconsistentEntitiesNoSignals;
    // identifier distinguishing the purpose of InconsistencyPanel (for example -
    // don't share bounds and dividers location configurations between
    // InconsistencyPanel
    // in a frame for merge-down and merge-up)
    private final String id;
    // three main parts of InconsistencyPanel's layout
    private javax.swing.JSplitPane jSplitPaneVertical;
    private javax.swing.JPanel topPanel;
    private javax.swing.JPanel bottomPanel;
    private InconsistentEntityPanel inconsistentEntityPanel;
    private javax.swing.JSplitPane jSplitPaneHorizontal;
    // next components
    private javax.swing.JPanel leftPanel;
    private javax.swing.JPanel rightPanel;
    private javax.swing.JPanel radioButtonPanel;
    private javax.swing.JScrollPane jScrollPaneLeft;
    private javax.swing.JScrollPane jScrollPaneRight;
    private javax.swing.JEditorPane leftEditor;
    private javax.swing.JEditorPane rightEditor;
    JCheckBox filterSignalsCheckBox;
    JRadioButton inlineGenericsButton;
    JRadioButton belowGenericsButton;
    JRadioButton inlinePortsButton;
    JRadioButton belowPortsButton;
    // temporary memory files used by leftEditor and rightEditor
    private FileObject tmpOld;
    private FileObject tmpFixed;

    InconsistencyService service;
    // previous and current inconsistency selected in the table,
    // used in storeChanges() method,
    // to keep correctness of statements made in rightEditor
    Inconsistency lastSelected;
    Inconsistency selected;

    /**
     * Creates a new instance of InconsistencyPanel
     * @param inconsistentEntities the list of inconsistent entities
     * @param filterSignals hide signal inconsistencies, YES/NO
     * @param id identifier distinguishing the purpose of InconsistencyPanel
     */
    private InconsistencyPanel(List<InconsistentEntity> inconsistentEntities, boolean filterSignals, String id) {
        // Must be assigned before the next line, which builds the filtered list from this field.
        this.inconsistentEntities = inconsistentEntities;
        this.inconsistentEntitiesNoSignals = getInconsistentEntitiesWithoutSignals();
        this.id = id;

        initComponents(filterSignals);
    }
    
   // nested class providing switching to the place of inconsistency in the source code
    public abstract class MouseCaretListener
            extends MouseAdapter implements CaretListener {

        /**
         * Last non-negative caret offset in the left editor. -1 means no caret event has arrived
         * yet, and that blocks the double-click jump.
         */
        private int dot = -1;

        @Override
        public void mouseClicked(MouseEvent e) {
            // Needs a double or longer click, a known caret offset and a selected inconsistency
            // that has a source file. The dialog closes before the editor opens, so it is already
            // gone if the file cannot be found.
            if (e.getClickCount() >= 2 && dot >= 0 && selected != null && selected.getEntityFOB() != null) {
                //close the Inconsistencies dialog
                closeInconsistencyDialog();
                //open the editor with cursor on the place of inconsistency
                openEditor(dot);
            }
        }
        
        /**
         * Closes the dialog into which this operator listener is linked.
         * Provides closing of the dialog after switching to the selected inconsistency.
         */
        protected abstract void closeInconsistencyDialog();

        @Override
        public void caretUpdate(CaretEvent e) {
            if (e.getDot() >= 0) {
                dot = e.getDot();
            }
        }

        /**
         * The offset comes from the left editor, whose text has no '\r', and is applied unchanged
         * to the opened editor's document. It is clamped to the document length, because
         * setCaretPosition rejects offsets past the end.
         */
        private void openEditor(int dot) {
            try {
                DataObject dao = DataObject.find(selected.getEntityFOB());
                if (dao != null) {
                    OpenCookie open = dao.getLookup().lookup(OpenCookie.class);
                    open.open();

                    EditorCookie edit = dao.getLookup().lookup(EditorCookie.class);
                    // Relies on open() having produced at least one opened pane.
                    JEditorPane pane = edit.getOpenedPanes()[0];
                    if (pane.getDocument().getLength() < dot) {
                        pane.setCaretPosition(pane.getDocument().getLength());
                    } else {
                        pane.setCaretPosition(dot);
                    }
                }
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
    //KONEC TŘÍDY MOUSECARETLISTENER

    /**
     * Factory method for creation not parametrized instances of InconsistencyPanel
     * (true status for filterSignals flag is taken for default).
     * 
     * @param inconsistentEntities the list of inconsistent entities
     * @param id identifier distinguishing the purpose of InconsistencyPanel
     * @return new instance of InconsistencyPanel
     */
    public static InconsistencyPanel createInconsistencyPanel(
            List<InconsistentEntity> inconsistentEntities, String id) {
        // Signal filtering is on. Size and dividers keep the defaults set in initComponents.
        return new InconsistencyPanel(inconsistentEntities, true, id);
    }

    /**
     * Creates instance of InconsistencyPanel with parameters read from global VHDL
     * support settings.
     *
     * @param inconsistentEntities the list of inconsistent entities
     * @param id identifier distinguishing the purpose of InconsistencyPanel
     * @return new instance of InconsistencyPanel
     */
    public static InconsistencyPanel createInconsistencyPanelParametrized(
            List<InconsistentEntity> inconsistentEntities, String id) {
        // Every key is prefixed with id, so panels with different ids keep separate settings. The
        // second argument of each get is used when nothing has been stored yet.
        boolean filterSignals = NbPreferences.forModule(InconsistencyPanel.class).getBoolean(id + "FilterSignals", true);
        InconsistencyPanel inconsistencyPanel = new InconsistencyPanel(inconsistentEntities, filterSignals, id);

        int incPanelWidth = NbPreferences.forModule(InconsistencyPanel.class).getInt(id + "Width", 1000);
        int incPanelHeight = NbPreferences.forModule(InconsistencyPanel.class).getInt(id + "Height", 600);
        int incPanelHorDiv = NbPreferences.forModule(InconsistencyPanel.class).getInt(id + "HorDiv", 495);
        int incPanelVertDiv = NbPreferences.forModule(InconsistencyPanel.class).getInt(id + "VertDiv", 120);
        int incPanelTableDiv = NbPreferences.forModule(InconsistencyPanel.class).getInt(id + "TableDiv", 300);

        // These override the 1000 x 600 size and the 200 vertical divider set in initComponents.
        inconsistencyPanel.setPreferredSize(new Dimension(incPanelWidth, incPanelHeight));
        inconsistencyPanel.setHorizontalDividerLocation(incPanelHorDiv);
        inconsistencyPanel.setVerticalDividerLocation(incPanelVertDiv);
        inconsistencyPanel.setTableDividerLocation(incPanelTableDiv);

        return inconsistencyPanel;
    }

    /** Stores current size, divider locations and filter checkbox value to Nb persistent storage of settings. */
    public void storeParameters() {
        // Keys match those read in createInconsistencyPanelParametrized. Sizes are truncated to
        // int.
        NbPreferences.forModule(InconsistencyPanel.class).putInt(
                id + "Width", (int) getSize().getWidth());
        NbPreferences.forModule(InconsistencyPanel.class).putInt(
                id + "Height", (int) getSize().getHeight());
        NbPreferences.forModule(InconsistencyPanel.class).putInt(
                id + "HorDiv", getHorizontalDividerLocation());
        NbPreferences.forModule(InconsistencyPanel.class).putInt(
                id + "VertDiv", getVerticalDividerLocation());
        NbPreferences.forModule(InconsistencyPanel.class).putInt(
                id + "TableDiv", getTableDividerLocation());
        NbPreferences.forModule(InconsistencyPanel.class).putBoolean(
                id + "FilterSignals", getFilterSignalsCheckBoxValue());
    }

    private void initComponents(boolean filterSignals) {
        //init jSplitPaneVertical
        jSplitPaneVertical = new JSplitPane();
        jSplitPaneVertical.setOrientation(JSplitPane.VERTICAL_SPLIT);

        //init topPanel with the table
        topPanel = new JPanel(new BorderLayout());

        //init bottomPanel
        bottomPanel = new JPanel(new BorderLayout());
        //fill inconsistencyPanel
        if (filterSignals) {
            // The table starts with the list that matches the checkbox state set below.
            inconsistentEntityPanel = new InconsistentEntityPanel(inconsistentEntitiesNoSignals);
        } else {
            inconsistentEntityPanel = new InconsistentEntityPanel(inconsistentEntities);
        }

        //add listener to the table with inconsistencies
        inconsistentEntityPanel.getSelectionModel().addListSelectionListener(this);

        topPanel.add(inconsistentEntityPanel, BorderLayout.CENTER);

        //init jSplitPaneHorizontal
        jSplitPaneHorizontal = new JSplitPane();
        jSplitPaneHorizontal.setOrientation(JSplitPane.HORIZONTAL_SPLIT);

        //init leftPanel with left editor
        leftPanel = new JPanel(new BorderLayout());
        leftPanel.add(new JLabel("To remove:"), BorderLayout.PAGE_START);

        //init rightPanel with right editor
        rightPanel = new JPanel(new BorderLayout());
        rightPanel.add(new JLabel("To add:"), BorderLayout.PAGE_START);

        //init jScrollPaneLeft with left editor
        jScrollPaneLeft = new JScrollPane();

        leftEditor = new JEditorPane();
        leftEditor.setEditable(false);
        try {
            // Each editor is bound to its own in-memory .vhdl file, which gives it editor support
            // for that file type without touching any project file. If creation fails, the editor
            // stays plain but still shows text.
            tmpOld = FileUtil.createMemoryFileSystem().getRoot().createData("tmpOld", "vhdl");

            DialogBinding.bindComponentToFile(tmpOld, 0, 0, leftEditor);
            leftEditor.setText("choose inconsistency");
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        jScrollPaneLeft.setViewportView(leftEditor);

        leftPanel.add(jScrollPaneLeft, BorderLayout.CENTER);

        //init jScrollPaneRight with right editor
        jScrollPaneRight = new JScrollPane();

        rightEditor = new JEditorPane();
        // Read-only until an inconsistency is shown. valueChanged then makes it editable.
        rightEditor.setEditable(false);
        // With no forward traversal keys, Tab reaches the editor as input instead of moving focus.
        rightEditor.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.emptySet());
        try {
            tmpFixed = FileUtil.createMemoryFileSystem().getRoot().createData("tmpFixed", "vhdl");

            DialogBinding.bindComponentToFile(tmpFixed, 0, 0, rightEditor);
            rightEditor.setText("choose inconsistency");
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        jScrollPaneRight.setViewportView(rightEditor);

        rightPanel.add(jScrollPaneRight, BorderLayout.CENTER);

        //fill splitPane with editors
        jSplitPaneHorizontal.setDividerLocation(0.5);
        jSplitPaneHorizontal.setResizeWeight(0.5);
        jSplitPaneHorizontal.setLeftComponent(leftPanel);
        jSplitPaneHorizontal.setRightComponent(rightPanel);

        //add radio buttons
        inlineGenericsButton = new JRadioButton("inline");
        inlineGenericsButton.setActionCommand("inlineGenerics");
        // Default choice. valueChanged replaces it with the layout of the selected EI
        // inconsistency.
        inlineGenericsButton.setSelected(true);
        inlineGenericsButton.addActionListener(this);
        belowGenericsButton = new JRadioButton("below");
        belowGenericsButton.setActionCommand("belowGenerics");
        belowGenericsButton.addActionListener(this);
        ButtonGroup genericsGroup = new ButtonGroup();
        genericsGroup.add(inlineGenericsButton);
        genericsGroup.add(belowGenericsButton);

        inlinePortsButton = new JRadioButton("inline");
        inlinePortsButton.setActionCommand("inlinePorts");
        inlinePortsButton.setSelected(true);
        inlinePortsButton.addActionListener(this);
        belowPortsButton = new JRadioButton("below");
        belowPortsButton.setActionCommand("belowPorts");
        belowPortsButton.addActionListener(this);
        ButtonGroup portsGroup = new ButtonGroup();
        portsGroup.add(inlinePortsButton);
        portsGroup.add(belowPortsButton);

        // add checkbox for 'filter signal inconsistencies'
        filterSignalsCheckBox = new JCheckBox("filter signal inconsistencies");
        filterSignalsCheckBox.setToolTipText("show signal inconsistencies only if component or instance differs");
        filterSignalsCheckBox.setSelected(filterSignals);
        // Action commands route the events in actionPerformed, so these strings must match the
        // ones there.
        filterSignalsCheckBox.setActionCommand("filterSignals");
        filterSignalsCheckBox.addActionListener(this);

        //add components to the radioButtonPanel
        radioButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        radioButtonPanel.add(filterSignalsCheckBox);
        radioButtonPanel.add(new JLabel("                        GENERICS:"));
        radioButtonPanel.add(inlineGenericsButton);
        radioButtonPanel.add(belowGenericsButton);
        radioButtonPanel.add(new JLabel("            PORTS:"));
        radioButtonPanel.add(inlinePortsButton);
        radioButtonPanel.add(belowPortsButton);

        //add radio buttons above editors
        bottomPanel.add(radioButtonPanel, BorderLayout.PAGE_START);
        //fill bottom of the splitPane
        bottomPanel.add(jSplitPaneHorizontal, BorderLayout.CENTER);
        //fill splitPane
        jSplitPaneVertical.setDividerLocation(200);
        jSplitPaneVertical.setTopComponent(topPanel);
        jSplitPaneVertical.setBottomComponent(bottomPanel);

        setPreferredSize(new Dimension(1000, 600));

        //fill this panel
        setLayout(new BorderLayout());
        add(jSplitPaneVertical, BorderLayout.CENTER);

        service = InconsistencyService.getDefault();

        //disable radio buttons
        setRadioButtonsEnabled(false);

        // No inconsistency is shown yet, so storeChanges has nothing to save on the first
        // selection.
        lastSelected = null;
        selected = null;
    }

    /**
     * The action managing response on change of selected row in the table with inconsistencies.
     * Finds appropriate {@link FixPack} and displays both old code and proposed new code into editors.
     * 
     * @param ev ignored event
     */
    @Override
    public void valueChanged(ListSelectionEvent ev) {
        // Runs on every selection event, including adjusting ones, and keeps any cached fix pack.
        valueChanged(false);
    }

    private void valueChanged(boolean rebuildFixPack) {
        // Order matters. The right editor still holds the previous inconsistency's code, so
        // storeChanges saves it into lastSelected's fix pack before the editors are reloaded.
        // Swapping these steps would drop the user's edits or store them on the wrong
        // inconsistency.
        selected = inconsistentEntityPanel.getSelectedInconsistency();

        storeChanges();
        lastSelected = selected;

        if (selected == null) {
            leftEditor.setText("choose inconsistency");
            rightEditor.setText("choose inconsistency");
            setRadioButtonsEnabled(false);
        } else {
            FixPack fixPack = selected.getFixPack();

            try {
                // A fix pack is computed once and kept on the inconsistency, so returning to a row
                // shows the stored, possibly edited, code. rebuildFixPack forces a new pack, which
                // replaces those edits.
                if (fixPack == null || rebuildFixPack) {
                    fixPack = service.fixInconsistency(selected);
                    selected.setFixPack(fixPack);
                }
                String text = selected.getEntityFOB().asText();
                leftEditor.setText(text);

                if (fixPack.getRemovePosition() != null) {
                    int from = (int) fixPack.getRemovePosition().getFrom();
                    int to = (int) fixPack.getRemovePosition().getTo();

                    // the editor document drops '\r', so shift offsets by their count
                    String beforeText = text.substring(0, from);
                    // Fix pack offsets count the '\r' characters in the file text, but the editor
                    // document has none. Example: with text "a\r\nb" and from = 3, one '\r' lies
                    // before it, so the editor offset is 2.
                    int fromCount = 0;
                    for (char c : beforeText.toCharArray()) {
                        if (c == '\r') {
                            fromCount++;
                        }
                    }

                    String selectedText = text.substring(from, to);
                    // Starts at fromCount, so toCount becomes the number of '\r' before to, not
                    // only those inside the range.
                    int toCount = fromCount;
                    for (char c : selectedText.toCharArray()) {
                        if (c == '\r') {
                            toCount++;
                        }
                    }

                    leftEditor.select(from - fromCount, to - toCount);
                    leftEditor.scrollRectToVisible(new Rectangle(leftEditor.modelToView(from - fromCount)));
                }
                rightEditor.setEditable(true);
                rightEditor.setText(fixPack.getFixedCode());
                // Puts the caret at the start and scrolls the right editor to its top.
                rightEditor.setSelectionStart(0);
                rightEditor.scrollRectToVisible(new Rectangle());
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            } catch (BadLocationException be) {
                Exceptions.printStackTrace(be);
            }

            // The layout radio buttons apply only to EI inconsistencies. For other kinds they are
            // disabled, which keeps the EI cast in actionPerformed valid.
            if (selected.getRelationship().equals(Inconsistency.InconsistencyRelationship.EI)) {
                setRadioButtonsEnabled(true);

                EIInconsistency inc = (EIInconsistency) selected;
                // On a rebuild the buttons already show the user's new choice, so they are not
                // reset.
                if (!rebuildFixPack) {
                    if (inc.isGenericsInRow()) {
                        inlineGenericsButton.setSelected(true);
                    } else {
                        belowGenericsButton.setSelected(true);
                    }
                    if (inc.isPortsInRow()) {
                        inlinePortsButton.setSelected(true);
                    } else {
                        belowPortsButton.setSelected(true);
                    }
                }
            } else {
                setRadioButtonsEnabled(false);
            }
        }
    }

    /**
     * Activates listener which implements switching to the place of inconsistency in the source code.
     * 
     * @param dialog The dialog into which this JComponent belongs.
     * It is necessary to provide his closing without user intervention after succesfull switching.
     */
    public void activateLeftEditorListener(final Dialog dialog) {
        // The listener hides and disposes the given dialog before jumping to the source.
        MouseCaretListener l = new MouseCaretListener() {
            @Override
            protected void closeInconsistencyDialog() {
                dialog.setVisible(false);
                dialog.dispose();
            }
        };

        // Registered as both a mouse and a caret listener: caret moves record the offset, and the
        // double click uses it.
        leftEditor.addMouseListener(l);
        leftEditor.addCaretListener(l);
    }

    /** Stores changes made by a user in <tt>rightEditor</tt>. */
    public void storeChanges() {
        // Nothing is stored before the first selection. The text goes into the fix pack, which
        // stays attached to its inconsistency.
        if (lastSelected != null) {
            FixPack fixPack = lastSelected.getFixPack();
            fixPack.setFixedCode(rightEditor.getText());
        }
    }

    private int getHorizontalDividerLocation() {
        return jSplitPaneHorizontal.getDividerLocation();
    }

    private void setHorizontalDividerLocation(int location) {
        //Displays a panel with left and right HDL editors
        jSplitPaneHorizontal.setDividerLocation(location);
    }

    private int getVerticalDividerLocation() {
        return jSplitPaneVertical.getDividerLocation();
    }

    private void setVerticalDividerLocation(int location) {
        //Displays panels with the table and left and right HDL editors.
        jSplitPaneVertical.setDividerLocation(location);
    }

    private int getTableDividerLocation() {
        return inconsistentEntityPanel.getHorizontalDividerLocation();
    }

    private void setTableDividerLocation(int location) {
        //Displays a panel with the table.
        inconsistentEntityPanel.setHorizontalDividerLocation(location);
    }

    private boolean getFilterSignalsCheckBoxValue() {
        return filterSignalsCheckBox.isSelected();
    }

    /**
     * The action managing response on change of various checkbox and radiobutton
     * values which influences the content of the table with inconsistencies.
     * 
     * @param e state of selection of checkbox/radiobutton which launched the action
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("filterSignals")) {
            if (!filterSignalsCheckBox.isSelected()) {
                // The table data is replaced, so the selection is read again to refresh the
                // editors and lastSelected.
                inconsistentEntityPanel.setNewData(inconsistentEntities);
            } else {
                inconsistentEntityPanel.setNewData(inconsistentEntitiesNoSignals);
            }
            valueChanged(false);
        } else {
            // Any other command comes from a radio button, and those are enabled only while an EI
            // inconsistency is selected.
            EIInconsistency inc = (EIInconsistency) inconsistentEntityPanel.getSelectedInconsistency();
            if (e.getActionCommand().equals("inlineGenerics")) {
                inc.setGenericsInRow(true);
            } else if (e.getActionCommand().equals("belowGenerics")) {
                inc.setGenericsInRow(false);
            } else if (e.getActionCommand().equals("inlinePorts")) {
                inc.setPortsInRow(true);
            } else if (e.getActionCommand().equals("belowPorts")) {
                inc.setPortsInRow(false);
            }
            // Rebuilds the fix pack with the new layout. Edits made in the right editor for this
            // inconsistency are replaced.
            valueChanged(true);
        }
    }

    private void setRadioButtonsEnabled(boolean enabled) {
        inlineGenericsButton.setEnabled(enabled);
        belowGenericsButton.setEnabled(enabled);
        inlinePortsButton.setEnabled(enabled);
        belowPortsButton.setEnabled(enabled);
    }

    private List<InconsistentEntity> getInconsistentEntitiesWithoutSignals() {
        List<InconsistentEntity> without = new ArrayList<InconsistentEntity>();

        for (InconsistentEntity entity : inconsistentEntities) {
            List<Inconsistency> inconsistencies = new ArrayList<Inconsistency>();
            for (Inconsistency inc : entity.getInconsistencies()) {
                // Non-signal inconsistencies are always kept. Signal (ES) ones are kept only when
                // the declaration or the instantiation differs, as the checkbox tooltip says.
                if (!inc.getRelationship().equals(Inconsistency.InconsistencyRelationship.ES)) {
                    inconsistencies.add(inc);
                } else {
                    ESInconsistency esinc = (ESInconsistency) inc;
                    if (!esinc.isDeclarationInconsistent() && !esinc.isInstantiationInconsistent()) {
                        continue;
                    }
                    inconsistencies.add(inc);
                }
            }
            // Entities left with no inconsistencies are omitted from the filtered list. The kept
            // entries are the same Inconsistency objects as in the full list, so fix packs set
            // through one list are seen through the other.
            if (!inconsistencies.isEmpty()) {
                InconsistentEntity shadow = new InconsistentEntity(entity.getEntity(), entity.getEntityFOB(), inconsistencies);
                without.add(shadow);
            }
        }

        return without;
    }
}
