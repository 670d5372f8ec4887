/*
 * Builds the project node's children. The same class serves two levels: with no parent, the keys
 * are all files in ProjectStructure; with a parent entity, the keys are the project entities that
 * entity instantiates. Each instance listens for ProjectRefreshEvent in the project service's
 * lookup and refreshes itself, so every level is rebuilt after a project refresh. Each key's node
 * delegate is wrapped in a FilterNode whose children come from a nested factory for that key.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.factories;

import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.ProjectRefreshEvent;
import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.VHDLProject;
import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.data.ProjectStructure;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.VHDLProjectService;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Instantiation;
import cz.fenmetia.fit.mateju.vhdt.vhdlsupport.VHDLDataObject;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Children;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.WeakListeners;

/**
 * Children of the project node: the VHDL files of the project structure, each entity with the
 * project entities it instantiates below it. Rebuilt on every ProjectRefreshEvent.
 */
public class VHDLProjectChildFactory extends ChildFactory<VHDLDataObject> implements LookupListener {

    private final VHDLProject project;
    // the entity whose instantiated entities are listed, null for the project's files
    private final VHDLDataObject parent;
    /**
     * Kept in a field so the result stays referenced and keeps firing while this factory is alive.
     */
    private final Lookup.Result<ProjectRefreshEvent> refreshResult;

    public VHDLProjectChildFactory(VHDLProject project) {
        this(project, null);
    }

    private VHDLProjectChildFactory(VHDLProject project, VHDLDataObject parent) {
        this.project = project;
        this.parent = parent;
        refreshResult = project.getLookup().lookup(VHDLProjectService.class).getLookup()
                .lookupResult(ProjectRefreshEvent.class);
        // A weak listener, so the service's lookup does not keep factories alive once their nodes
        // are discarded.
        refreshResult.addLookupListener(WeakListeners.create(LookupListener.class, this, refreshResult));
        // A lookup result reports changes only after its instances have been asked for once, so it
        // is queried here right after the listener is added.
        refreshResult.allInstances();
    }

    @Override
    protected boolean createKeys(List<VHDLDataObject> toPopulate) {
        ProjectStructure structure = project.getLookup().lookup(ProjectStructure.class);
        // The LinkedHashSet drops duplicates: if top instantiates counter twice, counter appears
        // under it only once.
        Set<VHDLDataObject> keys = new LinkedHashSet<>();
        if (parent == null) {
            keys.addAll(structure.getEntities().values());
            keys.addAll(structure.getTestbenches().values());
            keys.addAll(structure.getPackages().values());
        } else if (parent.getStructure() != null) {
            for (Instantiation inst : parent.getStructure().getInstantiations().values()) {
                // Component names are lower-cased to match the structure's keys, so "Counter"
                // finds "counter". Instantiated components that are not project entities are
                // skipped.
                VHDLDataObject component = structure.getEntities().get(inst.getComponentName().toLowerCase());
                if (component != null) {
                    keys.add(component);
                }
            }
        }
        toPopulate.addAll(keys);
        // Sorted by name ignoring case, so "top" and "Counter" come out as Counter, top.
        toPopulate.sort(Comparator.comparing(VHDLDataObject::getName, String.CASE_INSENSITIVE_ORDER));
        // Returning true means all keys were produced in this single pass.
        return true;
    }

    @Override
    protected Node createNodeForKey(VHDLDataObject key) {
        // Only entities with children get a nested factory, whose nodes are computed
        // asynchronously; the rest become leaves.
        Children children = key.hasChildren()
                ? Children.create(new VHDLProjectChildFactory(project, key), true)
                : Children.LEAF;
        return new FilterNode(key.getNodeDelegate(), children);
    }

    @Override
    public void resultChanged(LookupEvent ev) {
        // refresh(false) schedules the keys to be recomputed later instead of waiting for them
        // here.
        refresh(false);
    }
}
