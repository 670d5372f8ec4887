package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.uicomponents;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * View supporting entering of global variables.
 * 
 */
public class GlobalsPanel extends JPanel {
    private String entName;
    private final Map<String, String> gVars;
    private final Map<String, GlobalLine> gLines;
    boolean showName;
    private GlobalLine entityNameGL;

    /**
     * Creates a new instance of GlobalsPanel
     * @param entName name of the write entity
     * @param gVars global variables occuring in the entity
     * @param showName flag determining presence of write name text field
     */
    public GlobalsPanel(String entName, Map<String, String> gVars, boolean showName) {
        this.entName = entName;
        this.gVars = gVars;
        gLines = new HashMap<String, GlobalLine>();
        this.showName = showName;
        initComponents();
    }

    private void initComponents() {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
	
	if (showName) {
	    entityNameGL = new GlobalLine("New File name: ", entName);
	    add(entityNameGL);
	} else {
	    // Without the name line, getEntityName returns the name given to the constructor.
	    entityNameGL = null;
	}

        // Only the values of gVars are used. Each value is the label, the starting text and the
        // key into gLines. If two keys map to the same value, both lines are shown, but gLines
        // keeps only the later one.
        for (String val : gVars.values()) {
            GlobalLine gl = new GlobalLine(val, val);
            gLines.put(val, gl);
            // An 8 pixel gap goes before every variable line.
            add(Box.createRigidArea(new Dimension(0, 8)));
            add(gl);
        }
    }
    
    /**
     * Returns new name of the write entity.
     */
    public String getEntityName() {
        if (entityNameGL != null) {
	    return entityNameGL.getNewName();
	} else {
	    return entName;
	}
    }
    
    /**
     * Returns new name of global variable
     * @param origName original name of global variable
     */
    public String getNewName(String origName) {
        // origName must be one of the gVars values. The result is the trimmed text of that line's
        // field.
        return gLines.get(origName).getNewName();
    }

// NESTED CLASS GLOBALLINE
    private class GlobalLine extends JPanel {
        final String gName;
        final String origName;

        private JLabel entityNameLB;
        private JTextField entityNameTF;

    /**
     * Creates a new instance of GlobalLine
     * @param gName element's name
     * @param origName element's original name
     */
        public GlobalLine(String gName, String origName) {
            super();
            this.gName = gName;
            this.origName = origName;
            initComponent();
        }

        private void initComponent() {
            setLayout(new GridLayout(1, 2, 0, 0));
            // The 22 pixel maximum height stops BoxLayout from stretching the rows to fill the
            // panel. GridLayout gives the label and the field equal halves.
            setMaximumSize(new Dimension(600, 22));
            setPreferredSize(new Dimension(180, 22));

            entityNameLB = new JLabel(gName);
            entityNameTF = new JTextField(origName);
            add(entityNameLB);
            add(entityNameTF);
        }

        public String getNewName() {
            // Leading and trailing whitespace typed by the user is dropped.
            return entityNameTF.getText().trim();
        }
    }
//KONEC TRIDY GLOBALLINE
}
