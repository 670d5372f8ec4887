/*
 * Represents one VHDL source file (extensions vhd and vhdl, lower or upper case) in the IDE,
 * opening it in the text editor and caching the entity parsed from it. getStructure parses lazily
 * through recreateStructure and keeps the result until nullStructure clears it. The object listens
 * to its own property changes. When the file is saved (modified turns false) or becomes invalid,
 * it drops the cache and asks the owning project's VHDLProjectService, found through
 * getFromProject, to refresh. The next getStructure call then reparses the file.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlsupport;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.VHDLProjectService;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Entity;
import cz.fenmetia.fit.mateju.vhdt.vhdlsupport.parser.VHDLParser;
import cz.fenmetia.fit.mateju.vhdt.vhdlsupport.parser.VHDLParserException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.netbeans.api.project.FileOwnerQuery;
import org.netbeans.api.project.Project;
import org.netbeans.core.spi.multiview.text.MultiViewEditorElement;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

@MIMEResolver.ExtensionRegistration(displayName = "#LBL_VHDL_LOADER", mimeType = "text/x-vhdl", extension = {"vhd", "vhdl", "VHD", "VHDL"}, position = 300)
@DataObject.Registration(mimeType = "text/x-vhdl", displayName = "#LBL_VHDL_LOADER", position = 300)
public class VHDLDataObject extends MultiDataObject implements PropertyChangeListener {

    private static final Logger logger = Logger.getLogger(VHDLDataObject.class.getSimpleName());
    // Parsed entity of the file; null before the first request, after a failed parse, and after
    // nullStructure.
    private Entity structure;

    public VHDLDataObject(FileObject pf, MultiFileLoader loader)
            throws DataObjectExistsException, IOException {
        super(pf, loader);
        // Binds the text editor to the VHDL MIME type, with the multiview flag off.
        registerEditor("text/x-vhdl", false);
        init();
    }

    private void init() {
        // Registers this object for its own property events through a weak listener, so
        // propertyChange sees its modified and valid changes.
        this.addPropertyChangeListener(WeakListeners.propertyChange(this, this));
    }

    /**
     * Get service from the project.
     *
     * @param clazz predefined class
     * @return service, or null when the file has no owning project
     */
    public <T> T getFromProject(Class<T> clazz) {
        Project p = FileOwnerQuery.getOwner(getPrimaryFile());
        T result;
        if (p != null) {
            result = p.getLookup().lookup(clazz);
        } else {
            result = null;
        }
        return result;
    }

    // Parses on the first call and again after the cache is cleared; if the parser throws before
    // an entity is stored, null is returned and the next call tries again.
    public synchronized Entity getStructure() {
        if (structure == null) {
            recreateStructure();
        }
        return structure;
    }

    public boolean hasChildren() {
        Entity entity = getStructure();
        // False both when the file could not be parsed and when the entity has no instantiations.
        return entity != null && !entity.getInstantiations().isEmpty();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("modified") && evt.getNewValue().equals(false)) {
            nullStructure();
            // Old and new values differ so the event is not dropped as a no-op, prompting
            // listeners to re-read the name and presentation after a save.
            firePropertyChange("name", "a", "b");
            VHDLProjectService service = getFromProject(VHDLProjectService.class);
            if (service != null) {
                service.refreshProject();
            }
        }
        // An invalid file, for example a deleted one, also drops the cache and refreshes the
        // project, but fires no name change.
        if (evt.getPropertyName().equals("valid") && evt.getNewValue().equals(false)) {
            nullStructure();
            VHDLProjectService service = getFromProject(VHDLProjectService.class);
            if (service != null) {
                service.refreshProject();
            }
        }
    }

    // Reads the primary file as a java.io.File through FileUtil.toFile, so the parser sees the
    // saved contents rather than unsaved editor text; errors are logged at SEVERE with the
    // localized message followed by the exception's own message.
    public void recreateStructure() {
        try {
            VHDLParser parser = new VHDLParser(FileUtil.toFile(getPrimaryFile()));
            structure = parser.getEntity();
            parser.closeStream();
        } catch (VHDLParserException e) {
            final String msg = NbBundle.getMessage(VHDLParser.class, "LOG_SEVERE_ParserError", getName());
            logger.log(Level.SEVERE, msg);
            logger.log(Level.SEVERE, e.getMessage());
        } catch (IOException e) {
            final String msg = NbBundle.getMessage(VHDLParser.class, "LOG_SEVERE_ParserIOError", getName());
            logger.log(Level.SEVERE, msg);
            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    public synchronized void nullStructure() {
        this.structure = null;
    }

    @Override
    protected int associateLookup() {
        // Returning 1 selects the lookup-based object model of MultiDataObject.
        return 1;
    }

    // Builds the editor element of a multiview window from the given lookup.
    public static MultiViewEditorElement createEditor(Lookup lkp) {
        return new MultiViewEditorElement(lkp);
    }
}
