package cz.fenmetia.fit.mateju.vhdt.core.actions.entity;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.VHDLProjectService;
import cz.fenmetia.fit.mateju.vhdt.vhdlsupport.VHDLDataObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.StatusDisplayer;

/**
 * Runs the downward consistency check for the entity of this VHDL file. If the file has no project
 * offering VHDLProjectService, only the status line changes.
 */
public final class CheckConsistencyDownAction implements ActionListener {

    private final VHDLDataObject context;

    public CheckConsistencyDownAction(VHDLDataObject context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        VHDLProjectService service = context.getFromProject(VHDLProjectService.class);
        if (service != null) {
            service.checkConsistencyDown(context.getStructure().getEntityName());
        } else {
            StatusDisplayer.getDefault().setStatusText("No project to check consistency.");
        }
    }
}
