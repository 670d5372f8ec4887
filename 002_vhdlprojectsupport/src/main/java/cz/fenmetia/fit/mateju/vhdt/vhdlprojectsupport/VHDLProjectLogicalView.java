/*
 * Builds the project's tree in the Projects window and its context menu. The root node wraps the
 * node of the project directory's folder, keeps that folder node's lookup and adds the project to
 * it, and takes its children from VHDLProjectChildFactory, which NetBeans creates asynchronously
 * because of the true flag. The menu mixes platform project actions with inner actions. Each inner
 * action looks up VHDLProjectService in the project's lookup when it runs and does nothing if none
 * is registered.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport;

import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.factories.VHDLProjectChildFactory;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.VHDLProjectService;

import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.netbeans.api.project.ProjectInformation;
import org.netbeans.api.project.ProjectUtils;
import org.netbeans.spi.project.ui.LogicalViewProvider;
import org.netbeans.spi.project.ui.support.CommonProjectActions;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

@SuppressWarnings("FieldCanBeLocal")
class VHDLProjectLogicalView implements LogicalViewProvider {

    /**
     * Shared by all inner action classes, which read it through the enclosing instance to reach
     * the project's lookup.
     */
    private final VHDLProject project;

    public VHDLProjectLogicalView(VHDLProject project) {
        this.project = project;
    }

    public Node createLogicalView() {
        // The catch is needed because ProjectNode's constructor declares
        // DataObjectNotFoundException; the folder lookup calls above declare no checked exception.
        try {
            //Find the root folder
            FileObject root = project.getProjectDirectory();

            //Use NetBeans to find the folder
            DataFolder rootDataObject = DataFolder.findFolder(root);

            //The root of the Project Explorer will be the real root folder itself, so folder commands like new file work automatically
            Node realRootFolderNode = rootDataObject.getNodeDelegate();

            //The children of the root folder node are supplied by the project's child factory
            return new ProjectNode(realRootFolderNode, Children.create(new VHDLProjectChildFactory(project), true), project);

        } catch (DataObjectNotFoundException donfe) {
            Exceptions.printStackTrace(donfe);
            //Fallback: the exception is reported and an empty node is returned
            return new AbstractNode(Children.LEAF);
        }
    }

    /**
     * Always returns null, so no child node is reported for any target.
     */
    public Node findPath(Node root, Object target) {
        return null;
    }

    //Overrides the root folder node to use the project directory path as the display name
    private final class ProjectNode extends FilterNode {

        /**
         * Same project the outer view holds; getDisplayName reads its directory from here.
         */
        final VHDLProject project;

        /**
         * The node argument supplies icons, actions and lookup defaults, and the children argument
         * replaces its folder children.
         */
        public ProjectNode(Node node, org.openide.nodes.Children children, VHDLProject project) throws DataObjectNotFoundException {
            super(node,
                    children,
                    //The projects system wants the project in the Node's lookup.
                    //NewAction and friends want the original Node's lookup.
                    //Use a proxy lookup to combine all of them.
                    new ProxyLookup(new Lookup[]{
                        Lookups.singleton(project),
                        node.getLookup()
                    }));
            this.project = project;
        }

        /**
         * The context flag is ignored, and new action instances are built on every call. Each null
         * entry becomes a menu separator. Labels come from the package's Bundle by key.
         */
        public Action[] getActions(boolean context) {
            return new Action[]{
                CommonProjectActions.newFileAction(),
                CommonProjectActions.copyProjectAction(),
                CommonProjectActions.deleteProjectAction(),
                null,
                new RefreshProjectAction(NbBundle.getMessage(VHDLProjectLogicalView.class, "LBL_RefreshProject")),
                new ForceRefreshProjectAction(NbBundle.getMessage(VHDLProjectLogicalView.class, "LBL_ForceRefreshProject")),
                new CheckConsistencyAction(NbBundle.getMessage(VHDLProjectLogicalView.class, "LBL_CheckConsistency")),
                new GenerateNewEntityAction(NbBundle.getMessage(VHDLProjectLogicalView.class, "LBL_GenerateNewEntity")),
                null,
                new FindEntityAction(NbBundle.getMessage(VHDLProjectLogicalView.class, "LBL_FindEntity")),
                null,
                CommonProjectActions.setAsMainProjectAction(),
                CommonProjectActions.closeProjectAction()
            };
        }

        @Override
        public Image getIcon(int type) {
            // Loaded from the module's classpath by resource path. The same image is returned for
            // every requested icon type.
            return ImageUtilities.loadImage("cz/fenmetia/fit/mateju/vhdt/vhdlprojectsupport/ico16_vhdlproject.png");
        }

        @Override
        public Image getOpenedIcon(int type) {
            // Returning the closed icon keeps the root icon unchanged when the node is expanded.
            return getIcon(type);
        }

        @Override
        public String getDisplayName() {
            // Shows the directory path from its FileObject rather than a project name, so two
            // projects with the same folder name stay distinguishable.
            return project.getProjectDirectory().getPath();
        }
    }

    private final class RefreshProjectAction extends AbstractAction {

        public RefreshProjectAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent e) {
            // The service is looked up on each invocation rather than cached, so a service added
            // to or removed from the lookup later is picked up.
            VHDLProjectService service = project.getLookup().lookup(VHDLProjectService.class);
            if (service != null) {
                service.refreshProject();
            }
        }
    }

    private final class ForceRefreshProjectAction extends AbstractAction {

        public ForceRefreshProjectAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent e) {
            // Same lookup pattern as the plain refresh; only the service call differs.
            VHDLProjectService service = project.getLookup().lookup(VHDLProjectService.class);
            if (service != null) {
                service.forceRefreshProject();
            }
        }
    }

    private final class CheckConsistencyAction extends AbstractAction {

        public CheckConsistencyAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent e) {
            VHDLProjectService service = project.getLookup().lookup(VHDLProjectService.class);
            if(service != null){
                service.checkConsistency();
            }
        }
    }

    private final class FindEntityAction extends AbstractAction {

        public FindEntityAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent e) {
            // The service is checked before the dialog opens, so no dialog appears when no service
            // is registered.
            VHDLProjectService service = project.getLookup().lookup(VHDLProjectService.class);
            if (service != null) {
                ProjectInformation info = ProjectUtils.getInformation(project);
                // The first argument is the field label and the second the dialog title, built
                // from the project's display name.
                NotifyDescriptor.InputLine nd = new NotifyDescriptor.InputLine("Entity name:", "Find entity in " + info.getDisplayName());
                DialogDisplayer.getDefault().notify(nd);
                // Only OK continues. Cancel or closing the dialog skips the search, and the
                // entered text, even if empty, is passed on unchanged.
                if (nd.getValue() == NotifyDescriptor.OK_OPTION) {
                    service.findAndOpenEntity(nd.getInputText());
                }
            }
        }
    }

    private final class GenerateNewEntityAction extends AbstractAction {
        public GenerateNewEntityAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent e) {
            // As in the other actions, a missing service makes the click a silent no-op.
            VHDLProjectService service = project.getLookup().lookup(VHDLProjectService.class);
            if (service != null) {
                service.generateNewEntity();
            }
        }
    }
}
