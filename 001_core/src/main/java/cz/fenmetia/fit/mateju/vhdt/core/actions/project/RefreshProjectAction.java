/*
 * Menu action under VHDT at position 200 that calls refreshProject on the VHDL service of the
 * current project. It finds the project in the global action context, or else as the owner of the
 * selected file, and shows only a status-bar message when no service is found.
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

@ActionID(category = "VHDT", id = "cz.fenmetia.fit.mateju.vhdt.core.actions.project.RefreshProjectAction")
@ActionRegistration(displayName = "#CTL_RefreshProjectAction")
@ActionReference(path = "Menu/VHDT", position = 200)
public final class RefreshProjectAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent ev) {
        VHDLProjectService service = null;
        // The file-owner fallback is used only when the context contains no Project at all.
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
        // A project that lacks a VHDLProjectService in its lookup is treated the same as no
        // project.
        if (service != null) {
            service.refreshProject();
        } else {
            StatusDisplayer.getDefault().setStatusText("No project to refresh.");
        }
    }

}
