package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.uicomponents;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JScrollPane;

import org.openide.util.NbPreferences;

/**
 * Provides GUI for the list containing entities.
 * 
 */
public class EntityPanel extends JScrollPane {
    // list of entities
    private final Object[] daos;
    // identifier distinguishing the purpose of EntityPanel (for example -
    // don't share bounds and dividers location configurations between
    // EntityPanel
    // in a frame for merge-down and merge-up)
    private final String id;
    
    private EntityList entityList;


    /**
     * Creates a new instance of EntityPanel
     * @param daos list of selected entities
     * @param id id of the instance
     */
    private EntityPanel(Object[] daos, String id) {
	this.daos = daos;
	this.id = id;

	initComponents();
    }

    /**
     * Factory method for creation not parametrized instances of EntityPanel.
     *
     * @param daos list of selected entities
     * @param id id of the instance
     * @return new instance of EntityPanel
     */
    public static EntityPanel createEntityPanel(
	    Object[] daos, String id) {
	// No preferred size is set here, so the scroll pane sizes itself from the list it shows.
	return new EntityPanel(daos, id);
    }

    /**
     * Creates instance of EntityPanel with parameters read from global VHDL
     * support settings.
     *
     * @param daos list of selected entities
     * @param id id of the instance
     * @return new instance of EntityPanel
     */
    public static EntityPanel createEntityPanelParametrized(
	    Object[] daos, String id) {
	EntityPanel ep = new EntityPanel(daos, id);

	// Size is read per id, so panels with different ids keep separate sizes. 180 x 250 applies
	// when nothing has been stored yet.
	int panelWidth = NbPreferences.forModule(EntityPanel.class).getInt(id + "Width", 180);
	int panelHeight = NbPreferences.forModule(EntityPanel.class).getInt(id + "Height", 250);

	ep.setPreferredSize(new Dimension(panelWidth, panelHeight));

	return ep;
    }

    /** Stores current panel size to Nb persistent storage of settings. */
    public void storeParameters() {
        // Writes under the same id-prefixed keys that createEntityPanelParametrized reads. The
        // double sizes are truncated to int.
        NbPreferences.forModule(EntityPanel.class).putInt(
		    id + "Width", (int) getSize().getWidth());
        NbPreferences.forModule(EntityPanel.class).putInt(
		    id + "Height", (int) getSize().getHeight());
    }
    
    private void initComponents() {
	// Built once from the daos given at construction. The list is not replaced afterwards.
	entityList = new EntityList(daos);
        setViewportView(entityList);
    }

    /** Returns selected entities. */
    public List<Object> getSelectedValuesList() {
        return entityList.getSelectedValuesList();
    }
}
