package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.uicomponents;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * List of template files, one selectable at a time, each shown by its file name.
 */
public class TemplateList extends JList<Object> {

    public TemplateList(Object[] templates) {
        super(templates);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setCellRenderer(new EntityList.FileNameRenderer());
    }
}
