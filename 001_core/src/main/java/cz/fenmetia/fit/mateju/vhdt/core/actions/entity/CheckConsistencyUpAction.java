/*
 * Context action in the VHDL file's actions menu and editor popup that checks consistency upward
 * from the selected file's entity. The action system builds it with the selected VHDLDataObject.
 * actionPerformed asks the file's project for a VHDLProjectService and passes it the entity name,
 * or sets a status message when no service is returned.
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

@ActionID(category = "VHDT", id = "cz.fenmetia.fit.mateju.vhdt.core.actions.entity.CheckConsistencyUpAction")
@ActionRegistration(displayName = "#CTL_CheckConsistencyUpAction")
@ActionReferences({
    // These positions place it between Find Usage (200 and 600) and Check Consistency Down (400
    // and 800).
    @ActionReference(path = "Loaders/text/x-vhdl/Actions", position = 300),
    @ActionReference(path = "Editors/text/x-vhdl/Popup", position = 700)
})
public final class CheckConsistencyUpAction implements ActionListener {

    private final VHDLDataObject context;

    public CheckConsistencyUpAction(VHDLDataObject context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        VHDLProjectService service = context.getFromProject(VHDLProjectService.class);
        if (service != null) {
            service.checkConsistencyUp(context.getStructure().getEntityName());
        } else {
            StatusDisplayer.getDefault().setStatusText("No project to check consistency.");
        }
    }
}
