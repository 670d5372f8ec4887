package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.uicomponents;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;

/**
 * List of entities (their DataObjects), several selectable at once, each shown by its file name.
 */
public class EntityList extends JList<Object> {

    public EntityList(Object[] daos) {
        super(daos);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setCellRenderer(new FileNameRenderer());
    }

    /**
     * Shows a DataObject or a FileObject by its file name.
     */
    static final class FileNameRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            FileObject file = value instanceof DataObject ? ((DataObject) value).getPrimaryFile() : (FileObject) value;
            return super.getListCellRendererComponent(list, file.getNameExt(), index, isSelected, cellHasFocus);
        }
    }
}
