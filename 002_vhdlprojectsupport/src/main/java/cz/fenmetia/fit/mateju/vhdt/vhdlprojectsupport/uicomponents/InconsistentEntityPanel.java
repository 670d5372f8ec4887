/*
 * Shows entities and their inconsistencies side by side. The entity table is on the left and the
 * inconsistency table is on the right. The panel listens to the entity table's selection. Each
 * change loads the selected entity's inconsistencies into the right table, or an empty list when
 * no entity is selected. Callers read the chosen inconsistency and its selection model through the
 * right table. They can replace the entity list with setNewData, which selects the first entity
 * and so refreshes the right side through the same listener.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.uicomponents;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Inconsistency;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.InconsistentEntity;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel with two horizontally split tables - table of inconsistent entities and table of inconsistencies for selected entity, it's a part modal window for repairing the inconsistencies before the modification of VHDL project
 * 
 */
public class InconsistentEntityPanel extends JPanel
        implements ListSelectionListener {

    private JSplitPane jSplitPaneHorizontal;
    private JScrollPane eScroll;
    private InconsistentEntityTable eTable;
    private JScrollPane iScroll;
    private InconsistencyTable iTable;

    public InconsistentEntityPanel(List<InconsistentEntity> inconsistentEntities) {
        initComponents(inconsistentEntities);
    }

    /**
     * The right table starts empty: it gets data only when an entity selection event arrives.
     */
    private void initComponents(List<InconsistentEntity> inconsistentEntities) {

        setLayout(new BorderLayout());

        //horizontal split pane - entity to inconsistencies
        jSplitPaneHorizontal = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

        //table of inconsistent entities
        eScroll = new JScrollPane();
        eTable = new InconsistentEntityTable(inconsistentEntities);
        // The panel registers itself here, so every change of entity selection reaches
        // valueChanged below.
        eTable.getSelectionModel().addListSelectionListener(this);
        eScroll.setViewportView(eTable);

        //table of inconsistencies
        iScroll = new JScrollPane();
        iTable = new InconsistencyTable();
        iScroll.setViewportView(iTable);

        jSplitPaneHorizontal.setDividerLocation(0.5);
        // Resize weight 0.5 shares any added or removed width equally between the two tables.
        jSplitPaneHorizontal.setResizeWeight(0.5);

        jSplitPaneHorizontal.setLeftComponent(eScroll);
        jSplitPaneHorizontal.setRightComponent(iScroll);

        add(jSplitPaneHorizontal, BorderLayout.CENTER);

    }

    /**
     * Returns the inconsistency table's selection model, not the entity table's, so callers can
     * react when a different inconsistency is selected.
     */
    public ListSelectionModel getSelectionModel() {
        return iTable.getSelectionModel();
    }

    public Inconsistency getSelectedInconsistency() {
        return iTable.getSelectedInconsistency();
    }

    public int getHorizontalDividerLocation() {
        return jSplitPaneHorizontal.getDividerLocation();
    }

    public void setHorizontalDividerLocation(int location) {
        jSplitPaneHorizontal.setDividerLocation(location);
    }

    /**
     * This does not check getValueIsAdjusting, so each selection event reloads the right table.
     * When no entity is selected, an empty list is loaded so that the right table does not keep
     * showing the previous entity's rows.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        if(eTable.getSelectedInconsistentEntity() != null)
            iTable.setTableData(eTable.getSelectedInconsistentEntity().getInconsistencies());
        else
            iTable.setTableData(new ArrayList<Inconsistency>());
    }

    /**
     * Selecting the first entity inside setTableData raises a selection event, so valueChanged
     * then fills the inconsistency table for that entity.
     */
    public void setNewData(List<InconsistentEntity> inconsistentEntities)
    {
        eTable.setTableData(inconsistentEntities);
    }
}
