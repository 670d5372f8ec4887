/*
 * Shows a list of inconsistent entities in a single read-only column that holds each entity's
 * name. The private model keeps the given list and reads rows from it by index.
 * getSelectedInconsistentEntity maps the selected row back to a list element, and setTableData
 * replaces the list and selects the first row. Single selection means at most one entity is chosen
 * at a time. A listener on the selection model can therefore load the details for one entity.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.uicomponents;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.InconsistentEntity;

import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * Panel for inconsistent entity chooser, for inconsistencies selection, it's a part modal window for repairing the inconsistencies before the modification of VHDL project
 * 
 */
public class InconsistentEntityTable extends JTable {

    /**
     * The model keeps the given list as it is, and no row is selected here, unlike setTableData,
     * which selects row 0.
     */
    public InconsistentEntityTable(List<InconsistentEntity> inconsistentEntities) {
        super();

        setModel(new EntityTableModel(inconsistentEntities));

        // Only a minimum and a preferred width are set, because this is the table's only column.
        TableColumn entity = getColumnModel().getColumn(EntityTableModel.ENTITY_INDEX);
        entity.setMinWidth(50);
        entity.setPreferredWidth(200);

        setRowSelectionAllowed(true);

        //single selection
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        setToolTipText("Select entity to show its inconsistencies");

    }

    /**
     * Returns null when no row is selected or the selected index is past the end of the current
     * list.
     */
    public InconsistentEntity getSelectedInconsistentEntity()
    {
        EntityTableModel eModel = (EntityTableModel) this.getModel();
        return eModel.getSelectedInconsistentEntity();

    }

    public void setTableData(List<InconsistentEntity> dataList) {
        EntityTableModel incModel = (EntityTableModel) this.getModel();
        incModel.setTableData(dataList);
    }

    private class EntityTableModel extends AbstractTableModel {

        public static final int ENTITY_INDEX = 0;

        protected final String[] columnNames = {"Entity"};
        /**
         * getRowCount and getValueAt read this list directly, so it must be set before the table
         * is displayed.
         */
        protected List<InconsistentEntity> dataList;

        public EntityTableModel(List<InconsistentEntity> dataList) {
            this.dataList = dataList;
        }

        /**
         * The data-changed event is fired before row 0 is selected. The selection therefore refers
         * to the new list, and listeners see the first entity.
         */
        public void setTableData(List<InconsistentEntity> dataList) {
            this.dataList = dataList;
            fireTableDataChanged();

            if(!dataList.isEmpty())
            {
                InconsistentEntityTable.this.getSelectionModel().setSelectionInterval(0, 0);
            }
        }

        /**
         * Checks for no selection (-1), a null list, and an index outside the list, in that order,
         * before using the row as a list index.
         */
        public InconsistentEntity getSelectedInconsistentEntity() {

            if (InconsistentEntityTable.this.getSelectedRow() == -1) {
                return null;
            }

            if (dataList == null) {
                return null;
            }

            if (InconsistentEntityTable.this.getSelectedRow() >= dataList.size()) {
                return null;
            }

            return dataList.get(InconsistentEntityTable.this.getSelectedRow());
        }

        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }

        /**
         * No cell is editable, so the table never sends edits to setValueAt.
         */
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }

        @Override
        public Class<? extends Object> getColumnClass(int column) {
            switch (column) {
                case ENTITY_INDEX:
                    return String.class;
                default:
                    return Object.class;
            }
        }

        /**
         * The only column shows the name taken from the entity's getEntity() object.
         */
        @Override
        public Object getValueAt(int row, int column) {
            InconsistentEntity entity = dataList.get(row);
            switch (column) {
                case ENTITY_INDEX:
                    return entity.getEntity().getEntityName();
                default:
                    return new Object();
            }
        }

        /**
         * This only reports an error, because no column accepts values.
         */
        @Override
        public void setValueAt(Object value, int row, int column) {
            switch (column) {
                default:
                    System.err.println("Invalid index when setting value in InconsistencyModalWindow.");
            }

        }

        /**
         * The row count is the size of the list held by the model.
         */
        @Override
        public int getRowCount() {
            return dataList.size();
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }
    }
}
