/*
 * Shows the inconsistencies of one entity as a two-column table: a checkbox and a read-only
 * description. The private model holds the list it is given and reads rows straight from it, so
 * ticking a box changes the Inconsistency object in that list. setTableData swaps the list and
 * selects the first row, and getSelectedInconsistency maps the table's selected row back to an
 * item, returning null when nothing usable is selected.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.uicomponents;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Inconsistency;

import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * Page for inconsistency chooser for each entity, inconsistencies selector
 *
 */
public class InconsistencyTable extends JTable {

    /**
     * setModel runs first because the columns at CHECKED_INDEX and DESCRIPTION_INDEX exist in the
     * column model only after the table builds them from this model.
     */
    public InconsistencyTable() {
        super();

        setModel(new InconsistencyTableModel());

        // The checkbox column is capped at 100 pixels.
        TableColumn checked = getColumnModel().getColumn(InconsistencyTableModel.CHECKED_INDEX);
        checked.setMinWidth(20);
        checked.setPreferredWidth(45);
        checked.setMaxWidth(100);

        // The description column has no maximum width, so it takes the width the capped checkbox
        // column cannot use.
        TableColumn desc = getColumnModel().getColumn(InconsistencyTableModel.DESCRIPTION_INDEX);
        desc.setMinWidth(150);
        desc.setPreferredWidth(450);

        setRowSelectionAllowed(true);

        //single selection
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        setToolTipText("Check inconsistencies to repair");

    }

    /**
     * Replaces the rows and selects the first one if the list has any.
     */
    public void setTableData(List<Inconsistency> dataList) {
        InconsistencyTableModel incModel = (InconsistencyTableModel) this.getModel();
        incModel.setTableData(dataList);
    }

    /**
     * Returns null when no row is selected or the selection is outside the current list.
     */
    public Inconsistency getSelectedInconsistency() {
        InconsistencyTableModel incModel = (InconsistencyTableModel) this.getModel();
        return incModel.getSelectedInconsistency();
    }

    private class InconsistencyTableModel extends AbstractTableModel {

        public static final int CHECKED_INDEX = 0;
        public static final int DESCRIPTION_INDEX = 1;

        protected final String[] columnNames = {"Check", "Description"};
        /**
         * This is null until the first setTableData call, and getRowCount reports zero rows for
         * null.
         */
        protected List<Inconsistency> dataList = null;

        public InconsistencyTableModel() {
        }

        public void setTableData(List<Inconsistency> dataList) {
            this.dataList = dataList;
            /*
             * NOTIFY OBSERVERS - THE TABLE
             */
            fireTableDataChanged();

            // Selection is set after the data-changed event, so the first item is selected
            // whenever the list is not empty. For example, with three inconsistencies, row 0 is
            // selected and getSelectedInconsistency returns dataList.get(0).
            if(!dataList.isEmpty())
            {
                InconsistencyTable.this.getSelectionModel().setSelectionInterval(0, 0);
            }

        }

        public Inconsistency getSelectedInconsistency() {

            // The checks run in this order: -1 means no selection, then a null list, then an index
            // that is no longer valid. For example, row 4 stays selected while the new list has
            // only 3 items.
            if (InconsistencyTable.this.getSelectedRow() == -1) {
                return null;
            }
            if (dataList == null) {
                return null;
            }

            if (InconsistencyTable.this.getSelectedRow() >= dataList.size()) {
                return null;
            }


            return dataList.get(InconsistencyTable.this.getSelectedRow());
        }

        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }

        /**
         * Only the checkbox column can be edited, so setValueAt is reached only for CHECKED_INDEX
         * through editing.
         */
        @Override
        public boolean isCellEditable(int row, int column) {
            if (column == CHECKED_INDEX) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Reporting Boolean.class makes JTable draw and edit the first column as a checkbox.
         */
        @Override
        public Class<? extends Object> getColumnClass(int column) {
            switch (column) {
                case CHECKED_INDEX:
                    return Boolean.class;
                case DESCRIPTION_INDEX:
                    return String.class;
                default:
                    return Object.class;
            }
        }

        @Override
        public Object getValueAt(int row, int column) {
            Inconsistency inconsistency = dataList.get(row);
            switch (column) {
                case CHECKED_INDEX:
                    return inconsistency.isChecked();
                case DESCRIPTION_INDEX:
                    return inconsistency.getTableDescription();
                default:
                    return new Object();
            }
        }

        /**
         * The new value is written directly onto the Inconsistency object taken from the list, not
         * into state kept by the model.
         */
        @Override
        public void setValueAt(Object value, int row, int column) {
            Inconsistency inconsistency = dataList.get(row);
            switch (column) {
                case CHECKED_INDEX:
                    inconsistency.setChecked((Boolean) value);
                    break;
                default:
                    System.err.println("Invalid index when setting value in InconsistencyModalWindow.");
            }
        }

        /**
         * A null list gives zero rows, so the table can be shown before any data is set.
         */
        @Override
        public int getRowCount() {
            if (dataList == null) {
                return 0;
            }

            return dataList.size();
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }
    }
}
