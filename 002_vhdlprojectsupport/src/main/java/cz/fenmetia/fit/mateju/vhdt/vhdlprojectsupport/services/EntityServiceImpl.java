/*
 * Lets the user pick a VHDL template and then either generate a testbench for an entity or insert
 * generated code into an open document. Both public entry points follow the same path. A
 * background task on the shared request processor collects matching templates under the installed
 * TEMPLATES folder. A modal chooser dialog then runs on the Swing event thread, and only pressing
 * GENERATE with a file selected passes control to the private creation method. Code is produced by
 * VHDLCodeBuilder; a testbench becomes a new file beside the entity or goes to the system
 * clipboard, for which this class is the owner. Chooser parameters are stored after every dialog,
 * whatever closed it.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.services;

import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.builders.VHDLCodeBuilder;
import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.uicomponents.TemplateChooserPanel;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.VHDTConstants;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.EntityService;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.VHDLProjectService;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Entity;
import cz.fenmetia.fit.mateju.vhdt.vhdlsupport.VHDLDataObject;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.StatusDisplayer;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.modules.InstalledFileLocator;
import org.openide.util.Exceptions;
import org.openide.util.RequestProcessor;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = EntityService.class)
public class EntityServiceImpl extends EntityService implements ClipboardOwner {
    /**
     * Static, so every instance shares one processor, and template scanning never runs on the
     * event thread.
     */
    private static final RequestProcessor RP = new RequestProcessor(EntityServiceImpl.class);
    /**
     * Button labels double as the dialog's option values; the result check compares
     * dialog.getValue() against this same string.
     */
    private final String generateBT = "GENERATE";
    private final String cancelBT = "Cancel";
    
    /**
     * Returns at once: the template search is posted to RP and the dialog appears later on the
     * event thread, so the testbench does not exist yet when this returns.
     */
    public void generateTestbench(final DataObject entity) {
        Runnable runner = new Runnable() {

            @Override
            public void run() {
                ProgressHandle progressNotifier = 
                        ProgressHandleFactory.createHandle("Searching for templates...");
                progressNotifier.start();
                // The filesystem walk and template parsing happen here, off the event thread,
                // while the progress handle is shown; it is finished before the dialog opens.
                final Object[] templateFiles = getAllTemplateFiles(Entity.EntityType.TESTBENCH_TEMPLATE);
                progressNotifier.finish();
                
                // The chooser is Swing UI, so it is built and shown on the event thread;
                // templateFiles is final so this inner runnable can capture it.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        TemplateChooserPanel templatePanel = 
                                TemplateChooserPanel.createTemplateChooserPanelParametrized(templateFiles, 
                                Entity.EntityType.TESTBENCH_TEMPLATE, false, VHDTConstants.PARAM_TEMPLATE_PANEL.getName());
            
                        DialogDescriptor dialog = new DialogDescriptor(templatePanel,
                                "Choose Template", true, new Object[] { generateBT, cancelBT }, 
                                generateBT, DialogDescriptor.DEFAULT_ALIGN, null, null);
                        DialogDisplayer.getDefault().notify(dialog);
            
                        // getValue holds the pressed option, so Cancel or closing the window skips
                        // generation; a confirmed dialog with no selected file does nothing
                        // either.
                        if (dialog.getValue().equals(generateBT) && templatePanel.getSelectedFile() != null) {                        
                            createTestbench(templatePanel.getSelectedFile(), entity, 
                                    templatePanel.isFileOutput());
                        }
                        
                        // Runs whether or not anything was generated, so the panel's parameters
                        // are kept even after Cancel.
                        templatePanel.storeParameters();
                    }
                });                                  
            }
        };
        
        RP.post(runner);        
    }
    
    /**
     * Re-checks the template's parsed entity type before use; a mismatch is reported in the status
     * bar, a warning dialog and the log, and nothing is generated.
     */
    private void createTestbench(FileObject templateFile, DataObject entity, boolean toFile) {
        try {
            VHDLDataObject templateDAO = (VHDLDataObject)DataObject.find(templateFile);
            if (!templateDAO.getStructure().getEntityType().equals(Entity.EntityType.TESTBENCH_TEMPLATE)) {
                StatusDisplayer.getDefault().setStatusText("Selected VHDL file is not annotated as @TestbenchTemplate.");
                NotifyDescriptor nd = new NotifyDescriptor.Message("Selected VHDL file is not "
                    + "annotated as @TestbenchTemplate.\nPlease choose testbench template.", 
                        NotifyDescriptor.WARNING_MESSAGE);
                DialogDisplayer.getDefault().notify(nd);
                logger.warning("Selected VHDL file is not annotated as @TestbenchTemplate. "
                        + "Please choose testbench template.");
            } else {
                VHDLDataObject entityDAO = (VHDLDataObject)entity;
                // Null means either clipboard output or a failed build or write; in both cases
                // there is no file to open.
                FileObject testbench = generateTestbenchFOB(entityDAO, templateDAO.getPrimaryFile(), toFile);

                if (testbench != null) {
                    // Refreshing lets the project pick up the new file before it is opened in the
                    // editor; entities outside such a project skip this step.
                    VHDLProjectService service = entityDAO.getFromProject(VHDLProjectService.class);
                    if (service != null)
                        service.refreshProject();
                    VHDLDataObject testbenchDAO = (VHDLDataObject)DataObject.find(testbench);
                    OpenCookie open = testbenchDAO.getLookup().lookup(OpenCookie.class);
                    open.open();            
                }
            }
        } catch (DataObjectNotFoundException e) {
            logger.warning("DataObject for selected testbench template not found");
            Exceptions.printStackTrace(e);         
        }             
    }
    
    private FileObject generateTestbenchFOB(VHDLDataObject entityDAO, 
            FileObject templateFOB, boolean toFile) {
        // findFreeFileName returns a base name not yet taken in the entity's folder, starting from
        // entity name plus "_tb", so an existing testbench is never overwritten; the same name is
        // passed to the builder as the testbench name.
        String tbName =  FileUtil.findFreeFileName(
                entityDAO.getPrimaryFile().getParent(), entityDAO.getName() + "_tb", "vhd");
        String tbFileName = tbName + ".vhd";
        try {
            VHDLCodeBuilder builder = VHDLCodeBuilder.getInstance();
            // The code is built before the destination is chosen, so file and clipboard output
            // carry identical text.
            String code = builder.createTestbench(tbName, entityDAO.getStructure(), 
                    entityDAO.getPrimaryFile(), templateFOB);
            
            FileObject testbench = null;
            if (toFile) {
                // The file is created in the entity's own folder under the free name found above.
                testbench = FileUtil.createData(entityDAO.getPrimaryFile().getParent(), tbFileName);
                // Written in the default encoding, the one asText reads templates and entities in.
                try (DataOutputStream dos = new DataOutputStream(testbench.getOutputStream())) {
                    dos.write(code.getBytes());
                }
                
                String msg = "Testbench " + tbName + " successfully created.";
                StatusDisplayer.getDefault().setStatusText(msg);
                logger.info(msg);
            } else {
                StringSelection stringSelection = new StringSelection(code);
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                // Passing this as owner is why the class implements ClipboardOwner.
                clipboard.setContents(stringSelection, this);
                
                String msg = "Testbench successfully created and copied into system clipboard.";
                StatusDisplayer.getDefault().setStatusText(msg);
                logger.info(msg);
            }
            // Stays null in clipboard mode, which tells createTestbench there is nothing to open
            // or refresh for.
            return testbench;
        } catch (IOException e) {
            String msg = "Error while creating testbench " + tbName + ".";
            StatusDisplayer.getDefault().setStatusText(msg);
            logger.severe(msg);
            Exceptions.printStackTrace(e);
            return null;
        }
    } 

    /**
     * Nothing needs doing when another application takes over the clipboard; the text has already
     * been handed off.
     */
    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }

    /**
     * Same background-then-dialog flow as generateTestbench, but for code templates; position is
     * only used on the event thread after the user confirms.
     */
    public void insertCode(int position, final Document document) {
        Runnable runner = new Runnable() {

            @Override
            public void run() {
                ProgressHandle progressNotifier = ProgressHandleFactory.createHandle("Searching for templates...");
                progressNotifier.start();
                final Object[] templateFiles = getAllTemplateFiles(Entity.EntityType.CODE_TEMPLATE);
                progressNotifier.finish();
                
                SwingUtilities.invokeLater(new Runnable() {
                    
                    @Override
                    public void run() {
                        TemplateChooserPanel templatePanel = 
                            TemplateChooserPanel.createTemplateChooserPanelParametrized(templateFiles, 
                            Entity.EntityType.CODE_TEMPLATE, false, VHDTConstants.PARAM_TEMPLATE_PANEL.getName());   
                        
                        DialogDescriptor dialog = new DialogDescriptor(templatePanel,
                                "Choose Template", true, new Object[] { generateBT, cancelBT }, 
                                generateBT, DialogDescriptor.DEFAULT_ALIGN, null, null);
                        DialogDisplayer.getDefault().notify(dialog);
                        
                        if (dialog.getValue().equals(generateBT) && templatePanel.getSelectedFile() != null) {                        
                            // The panel itself is passed on so the builder can read the user's
                            // template parameters from it.
                            insertNewCode(templatePanel.getSelectedFile(), document, position, templatePanel);
                        }
                        
                        templatePanel.storeParameters();
                    }    
                });
            }
        };
        
        RP.post(runner);
    }
    
    /**
     * Builds code from a code template and writes it to a temporary .vhd file beside the template
     * so it can be parsed. The builder then adds cases from that parsed structure, the result is
     * inserted at position, and the temporary file is deleted.
     */
    private void insertNewCode(FileObject templateFile, Document document, int position, TemplateChooserPanel tp) {
        try {
            VHDLDataObject templateDAO = (VHDLDataObject)DataObject.find(templateFile);
            if (!templateDAO.getStructure().getEntityType().equals(Entity.EntityType.CODE_TEMPLATE)) {
                StatusDisplayer.getDefault().setStatusText("Selected VHDL file is not annotated as @CodeTemplate.");
                NotifyDescriptor nd = new NotifyDescriptor.Message("Selected VHDL file is not "
                    + "annotated as @CodeTemplate.\nPlease choose code template.", 
                        NotifyDescriptor.WARNING_MESSAGE);
                DialogDisplayer.getDefault().notify(nd);
                logger.warning("Selected VHDL file is not annotated as @CodeTemplate. "
                        + "Please choose code template.");
            } else {
                VHDLCodeBuilder builder = VHDLCodeBuilder.getInstance();
                // code[0] becomes the temporary file's base name and code[1] the generated text; a
                // null result means nothing is written or inserted.
                String[] code = builder.createNewEntity(templateFile, tp);
                
                if (code != null) {
                    String tempFileName = FileUtil.findFreeFileName(templateFile.getParent(), 
                            code[0], "vhd");
                    tempFileName += ".vhd";
                    FileObject tempFile = FileUtil.
                            createData(templateFile.getParent(), tempFileName);
                    try (DataOutputStream dos = new DataOutputStream(tempFile.getOutputStream())) {
                        dos.write(code[1].getBytes());
                    }

                    // Looking up the DataObject of the file just written yields a parsed
                    // structure, which addCases needs rather than raw text.
                    VHDLDataObject tempFileDAO = (VHDLDataObject)DataObject.find(tempFile);            
                    String withCases = builder.addCases(tempFileDAO.getStructure(), 
                            tempFileDAO.getPrimaryFile());
                    
                    // When addCases gives no result, the plain generated text from code[1] is
                    // inserted instead.
                    if (withCases != null) {
                        document.insertString(position, withCases, null);
                    } else {
                        document.insertString(position, code[1], null);
                    }                   
                    
                    // Deletion comes only after insertion, once the parsed structure of the
                    // temporary file is no longer needed.
                    tempFile.delete();

                    String msg = "New code segment inserted.";
                    StatusDisplayer.getDefault().setStatusText(msg);
                    logger.info(msg);
                }
            }
        } catch (DataObjectNotFoundException e) {
            logger.warning("DataObject for selected code template not found");
            Exceptions.printStackTrace(e);         
        } catch (IOException e) {
            String msg = "Error while creating new entity from template " + 
                    templateFile.getName() + ".";
            logger.severe(msg);
            Exceptions.printStackTrace(e);
        } catch (BadLocationException e) {
            Exceptions.printStackTrace(e);
        }
    }
    
    /**
     * Collects template files of the given type from the installed TEMPLATES folder; the set drops
     * duplicates, and the result is an empty array when the folder is not installed.
     */
    @Override
    public Object[] getAllTemplateFiles(Entity.EntityType templateType) {
        Set<FileObject> templates = new HashSet<FileObject>();        
        File templatesFolder = InstalledFileLocator.getDefault().locate("TEMPLATES", null, false);
        List<FileObject> files = new ArrayList<FileObject>();
        if (templatesFolder != null) {
            templatesFolder = FileUtil.normalizeFile(templatesFolder);
            try {
                // createFolder yields a FileObject for the located folder, so the recursive walk
                // below can work on FileObjects only.
                files.add(FileUtil.createFolder(templatesFolder));
            } catch (IOException e) {                        
                Exceptions.printStackTrace(e);
            }
        }
        
        findAllTemplates(files.toArray(new FileObject[0]), templates, templateType);
        
        return templates.toArray();
    }
    
    /**
     * Depth-first walk: folders recurse into their children, while files with the VHDL MIME type
     * are parsed and kept only when their annotated entity type matches templateType. Other files
     * are ignored.
     */
    private void findAllTemplates(FileObject[] files, Set<FileObject> templates,
            Entity.EntityType templateType) {
        for (FileObject fob : files) {
            if (fob.isFolder()) {
                findAllTemplates(fob.getChildren(), templates, templateType); 
            } else if (fob.getMIMEType().equals("text/x-vhdl")) {
                try {
                    DataObject dao = DataObject.find(fob);
                    if (dao instanceof VHDLDataObject) {
                        VHDLDataObject template = (VHDLDataObject)dao;
                        if (template.getStructure().getEntityType().equals(templateType)) {
                            templates.add(fob);
                        }                        
                    }
                } catch (DataObjectNotFoundException ex) {
                    // A file without a DataObject is printed and skipped, so the search goes on
                    // with the remaining files.
                    Exceptions.printStackTrace(ex);
                }
            }
        }
    }
}
