package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.uicomponents;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

import org.openide.filesystems.FileObject;

/**
 * List of template files, one selectable at a time, each shown by its file name.
 */
public class TemplateList extends JList<Object> {

    public TemplateList(Object[] templates) {
        super(templates);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, ((FileObject) value).getNameExt(), index, isSelected, cellHasFocus);
            }
        });
    }
}
