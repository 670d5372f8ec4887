package cz.fenmetia.fit.mateju.vhdt.core.actions.entity;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.VHDLProjectService;
import cz.fenmetia.fit.mateju.vhdt.vhdlsupport.VHDLDataObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.StatusDisplayer;

/**
 * Searches for usages of this file's entity name. If the file has no project offering
 * VHDLProjectService, only a status message is shown.
 */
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
