/*
 * Global VHDT menu action that asks the current project's VHDLProjectService to generate a new
 * entity. The project comes from the selection: a selected project wins, otherwise the project
 * owning a selected file is used. When neither path yields a service, including a project whose
 * lookup lacks one, the user gets a status message and an information dialog, and the case is
 * logged.
 */
package cz.fenmetia.fit.mateju.vhdt.core.actions.entity;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.VHDLProjectService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import org.netbeans.api.project.FileOwnerQuery;
import org.netbeans.api.project.Project;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.StatusDisplayer;
import org.openide.filesystems.FileObject;
import org.openide.util.Utilities;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(category = "VHDT", id = "cz.fenmetia.fit.mateju.vhdt.core.actions.entity.GenerateNewEntityAction")
@ActionRegistration(displayName = "#CTL_GenerateNewEntityAction")
@ActionReference(path = "Menu/VHDT", position = 600)
public final class GenerateNewEntityAction implements ActionListener {

    private static final Logger logger = Logger.getLogger(GenerateNewEntityAction.class.getName());

    @Override
    public void actionPerformed(ActionEvent e) {
        VHDLProjectService service = null;
        // actionsGlobalContext follows the selection of the focused window, so the project found
        // depends on what the user selected last.
        Project project = Utilities.actionsGlobalContext().lookup(Project.class);
        if (project != null) { //a project is selected in the global context
            service = project.getLookup().lookup(VHDLProjectService.class);
        } else { //otherwise find the project owning the selected file
            FileObject object = Utilities.actionsGlobalContext().lookup(FileObject.class);
            if (object != null) {
                // getOwner returns null for a file that belongs to no project, which leaves
                // service null and leads to the message branch.
                project = FileOwnerQuery.getOwner(object);
                if (project != null) {
                    service = project.getLookup().lookup(VHDLProjectService.class);
                }
            }
        }
        if (service != null) {
            service.generateNewEntity();
        } else {
            StatusDisplayer.getDefault().setStatusText("No project to generate new entity for.");
            NotifyDescriptor nd = new NotifyDescriptor.Message("No project to generate new entity for. Choose/Open VHDL project.");
            DialogDisplayer.getDefault().notify(nd);
            logger.info("No project to generate new entity in. Choose/Open VHDL project.");
        }
    }
}
