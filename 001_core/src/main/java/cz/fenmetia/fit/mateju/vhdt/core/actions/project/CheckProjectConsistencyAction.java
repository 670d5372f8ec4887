/*
 * Menu action under VHDT at position 400 that asks the VHDL project service of the current project
 * to check its consistency. The project is taken from the global action context, or else from the
 * owner of the selected file. If no service is found, only a status-bar message is shown.
 */
package cz.fenmetia.fit.mateju.vhdt.core.actions.project;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.VHDLProjectService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.netbeans.api.project.FileOwnerQuery;
import org.netbeans.api.project.Project;
import org.openide.awt.StatusDisplayer;
import org.openide.filesystems.FileObject;
import org.openide.util.Utilities;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(category = "VHDT", id = "cz.fenmetia.fit.mateju.vhdt.core.actions.project.CheckProjectConsistencyAction")
@ActionRegistration(displayName = "#CTL_CheckProjectConsistencyAction")
@ActionReference(path = "Menu/VHDT", position = 400)
public final class CheckProjectConsistencyAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent ev) {
        VHDLProjectService service = null;
        // A directly selected Project wins; the file-owner fallback runs only when no Project is
        // in the context at all.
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
        // A selected project without a VHDLProjectService in its lookup also ends here, since the
        // file fallback is skipped once a Project was found.
        if (service != null) {
            service.checkConsistency();
        } else {
            StatusDisplayer.getDefault().setStatusText("No project to check consistency.");
        }
    }
}
