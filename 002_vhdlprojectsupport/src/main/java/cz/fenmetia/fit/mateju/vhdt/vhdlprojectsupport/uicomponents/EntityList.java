package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.uicomponents;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

import org.openide.loaders.DataObject;

/**
 * List of entities (their DataObjects), several selectable at once, each shown by its file name.
 */
public class EntityList extends JList<Object> {

    public EntityList(Object[] daos) {
        super(daos);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, ((DataObject) value).getPrimaryFile().getNameExt(), index, isSelected, cellHasFocus);
            }
        });
    }
}
