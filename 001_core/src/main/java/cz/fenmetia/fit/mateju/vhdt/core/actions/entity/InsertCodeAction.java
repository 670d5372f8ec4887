/*
 * Editor popup action for VHDL files that inserts generated code at the caret through the default
 * EntityService. It passes the caret offset and the Swing document of the editor's first opened
 * pane.
 */
package cz.fenmetia.fit.mateju.vhdt.core.actions.entity;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.EntityService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;

import org.openide.cookies.EditorCookie;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(category = "VHDT", id = "cz.fenmetia.fit.mateju.vhdt.core.actions.entity.InsertCodeAction")
@ActionRegistration(displayName = "#CTL_InsertCodeAction")
@ActionReference(path = "Editors/text/x-vhdl/Popup", position = 400)
public final class InsertCodeAction implements ActionListener {

    private final EditorCookie context;

    public InsertCodeAction(EditorCookie context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        JEditorPane[] panes = context.getOpenedPanes();
        // getOpenedPanes can return null, or an empty array, when no editor is showing; in both
        // cases the action does nothing.
        JEditorPane pane = panes != null && panes.length > 0 ? panes[0] : null;
        if (pane != null) {
            EntityService.getDefault().insertCode(pane.getCaretPosition(), pane.getDocument());
        }
    }
}
