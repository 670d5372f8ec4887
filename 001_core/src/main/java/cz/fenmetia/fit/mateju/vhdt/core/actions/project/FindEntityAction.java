/*
 * Menu action under VHDT at position 500 that asks for an entity name and passes it to the
 * project's VHDL service to find and open that entity. It resolves the project in the same way as
 * the other project actions: a selected Project first, then the owner of a selected file. Without
 * a service it reports the problem three ways, in the status bar, in a message dialog and in the
 * log.
 */
package cz.fenmetia.fit.mateju.vhdt.core.actions.project;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.VHDLProjectService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import org.netbeans.api.project.FileOwnerQuery;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectInformation;
import org.netbeans.api.project.ProjectUtils;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.StatusDisplayer;
import org.openide.filesystems.FileObject;
import org.openide.util.Utilities;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(category = "VHDT", id = "cz.fenmetia.fit.mateju.vhdt.core.actions.project.FindEntityAction")
@ActionRegistration(displayName = "#CTL_FindEntityAction")
@ActionReference(path = "Menu/VHDT", position = 500)
public final class FindEntityAction implements ActionListener {

    /**
     * Used only on the no-project path below.
     */
    private static final Logger logger = Logger.getLogger(FindEntityAction.class.getName());

    @Override
    public void actionPerformed(ActionEvent e) {
        VHDLProjectService service = null;
        // When a Project is selected but has no VHDLProjectService, the selected file is not
        // consulted and the error branch runs.
        Project project = Utilities.actionsGlobalContext().lookup(org.netbeans.api.project.Project.class);
        if (project != null) {
            service = project.getLookup().lookup(VHDLProjectService.class);
        } else {
            FileObject object = Utilities.actionsGlobalContext().lookup(FileObject.class);
            if (object != null) {
                project = FileOwnerQuery.getOwner(object);
                if (project != null) {
                    service = project.getLookup().lookup(VHDLProjectService.class);
                }
            }
        }
        if (service != null) {
            // project is non-null here because service is only assigned after a project has been
            // found.
            ProjectInformation info = ProjectUtils.getInformation(project);
            NotifyDescriptor.InputLine nd = new NotifyDescriptor.InputLine("Entity name:",
                    "Find entity in " + info.getDisplayName());
            // notify shows the dialog and returns once it is closed, so getValue below holds the
            // button the user pressed.
            DialogDisplayer.getDefault().notify(nd);
            if (nd.getValue() == NotifyDescriptor.OK_OPTION) {
                // The text is passed as typed, so an empty name still reaches the service; Cancel
                // or closing the dialog skips the call.
                service.findAndOpenEntity(nd.getInputText());
            }
        } else {
            StatusDisplayer.getDefault().setStatusText("No project to find in.");
            NotifyDescriptor nd = new NotifyDescriptor.Message("No project to find in. Choose/Open VHDL project.");
            DialogDisplayer.getDefault().notify(nd);
            logger.info("No project to find in. Choose/Open VHDL project.");
        }
    }
}
