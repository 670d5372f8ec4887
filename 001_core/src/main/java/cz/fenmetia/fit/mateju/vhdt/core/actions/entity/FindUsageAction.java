/*
 * Context action in the VHDL file's actions menu and editor popup that searches the project for
 * uses of the selected file's entity. The action system builds it with the selected
 * VHDLDataObject. actionPerformed asks the file's project for a VHDLProjectService and hands it
 * the entity name, or sets a status message when no service is returned.
 */
package cz.fenmetia.fit.mateju.vhdt.core.actions.entity;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.VHDLProjectService;
import cz.fenmetia.fit.mateju.vhdt.vhdlsupport.VHDLDataObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.StatusDisplayer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.awt.ActionReferences;

@ActionID(category = "VHDT", id = "cz.fenmetia.fit.mateju.vhdt.core.actions.entity.FindUsageAction")
@ActionRegistration(displayName = "#CTL_FindUsageAction")
@ActionReferences({
    // These positions place it after Generate Testbench (100 and 500) and before Check Consistency
    // Up.
    @ActionReference(path = "Loaders/text/x-vhdl/Actions", position = 200),
    @ActionReference(path = "Editors/text/x-vhdl/Popup", position = 600)
})
public final class FindUsageAction implements ActionListener {

    private final VHDLDataObject context;

    public FindUsageAction(VHDLDataObject context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        VHDLProjectService service = context.getFromProject(VHDLProjectService.class);
        if (service != null) {
            service.findUsage(context.getStructure().getEntityName());
        } else {
            StatusDisplayer.getDefault().setStatusText("No project to find usage.");
        }
    }
}
