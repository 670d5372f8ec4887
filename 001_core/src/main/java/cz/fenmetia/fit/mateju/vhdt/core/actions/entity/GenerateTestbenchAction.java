/*
 * Context action for VHDL files that generates a testbench, listed in the file actions menu and
 * editor popup ahead of the other entity actions. Only a structure whose type is ENTITY is passed
 * on, as the whole data object, to the default EntityService. Any other type gets a status message
 * and a warning dialog instead.
 */
package cz.fenmetia.fit.mateju.vhdt.core.actions.entity;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.EntityService;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Entity;
import cz.fenmetia.fit.mateju.vhdt.vhdlsupport.VHDLDataObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.StatusDisplayer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.awt.ActionReferences;

@ActionID(category = "VHDT", id = "cz.fenmetia.fit.mateju.vhdt.core.actions.entity.GenerateTestbenchAction")
@ActionRegistration(displayName = "#CTL_GenerateTestbenchAction")
@ActionReferences({
    @ActionReference(path = "Loaders/text/x-vhdl/Actions", position = 100),
    @ActionReference(path = "Editors/text/x-vhdl/Popup", position = 500)
})
public final class GenerateTestbenchAction implements ActionListener {

    // Set by the action system from the selection, so the action is offered only when a
    // VHDLDataObject is selected.
    private final VHDLDataObject context;

    public GenerateTestbenchAction(VHDLDataObject context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (context.getStructure().getEntityType() != Entity.EntityType.ENTITY) {
            StatusDisplayer.getDefault().setStatusText("Trying to create testbench from Package, Testbench or Template.");
            NotifyDescriptor nd = new NotifyDescriptor.Message("Trying to create testbench from Package, Testbench or Template.\nPlease choose Entity.", NotifyDescriptor.WARNING_MESSAGE);
            DialogDisplayer.getDefault().notify(nd);
        } else {
            EntityService.getDefault().generateTestbench(context);
        }
    }
}
