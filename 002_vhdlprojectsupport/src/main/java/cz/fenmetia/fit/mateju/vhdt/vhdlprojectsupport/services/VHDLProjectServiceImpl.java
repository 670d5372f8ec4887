package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.services;

import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.ProjectRefreshEvent;
import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.VHDLProject;
import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.builders.VHDLCodeBuilder;
import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.data.ProjectStructure;
import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.uicomponents.EntityPanel;
import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.uicomponents.InconsistencyPanel;
import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.uicomponents.TemplateChooserPanel;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.VHDTConstants;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.ConsistencyCheckerService;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.EntityService;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.InconsistencyService;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.VHDLProjectService;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Declaration;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Entity;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Inconsistency;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.InconsistentEntity;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Instantiation;
import cz.fenmetia.fit.mateju.vhdt.vhdlsupport.VHDLDataObject;

import java.awt.Dialog;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.netbeans.api.project.ProjectInformation;
import org.netbeans.api.project.ProjectUtils;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.StatusDisplayer;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.Task;
import org.openide.util.TaskListener;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

/**
 * The main implementation of VHDLProjectService functionality.
 */
public class VHDLProjectServiceImpl implements VHDLProjectService {

    private static final Logger logger = Logger.getLogger(VHDLProjectServiceImpl.class.getName());
    /**
     * The lookup is backed by this content, so whatever content holds, currently only the latest
     * ProjectRefreshEvent, is what getLookup exposes.
     */
    private InstanceContent content;
    private Lookup lookup;
    private final VHDLProject project;
    private final FileObject root;
    /**
     * Throughput 1 means tasks posted here run one at a time, in the order they were posted. The
     * interruptible flag makes cancelling a running task interrupt its thread, which is what the
     * Thread.interrupted check in findVHDLFiles picks up.
     */
    private static final RequestProcessor RP = new RequestProcessor(VHDLProjectServiceImpl.class.getSimpleName(),
            1, true);
    private final String generateBT = "GENERATE", fixBT = "FIX", openBT = "OPEN", cancelBT = "Cancel";

    public VHDLProjectServiceImpl(VHDLProject project) {
        this.project = project;
        root = project.getProjectDirectory();
        content = new InstanceContent();
        lookup = new AbstractLookup(content);
    }
/**
     * Schedules a task in which method findAllVHDLFiles() is called that
     * walks through the project's folder and finds all vhd files; all found
     * entity files are saved to the project structure. When the scan
     * completes, a ProjectRefreshEvent is published in the lookup.
     */
    @Override
    public void refreshProject() {
        // Runs on the RequestProcessor thread through runTask, which also ends the progress
        // display when the task finishes.
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                boolean interrupted = findAllVHDLFiles();
                if (!interrupted) {
                    // This replaces the whole lookup content with one new event instance, so
                    // listeners on ProjectRefreshEvent see a change on every successful refresh.
                    // Nothing is published when the scan is interrupted.
                    content.set(Arrays.asList(new ProjectRefreshEvent()), null);
                    ProjectInformation info = ProjectUtils.getInformation(project);
                    StatusDisplayer.getDefault().setStatusText("Project " + info.getDisplayName() + " refreshed.");
                    logger.info(NbBundle.getMessage(VHDLProjectServiceImpl.class, "LOG_INFO_ProjectRefreshed"));
                } else {
                    StatusDisplayer.getDefault().setStatusText("Project refreshing was cancelled.");
                    logger.info(NbBundle.getMessage(VHDLProjectServiceImpl.class, "LOG_INFO_ProjectRefreshingCancelled"));
                }
            }
        };
        ProjectInformation info = ProjectUtils.getInformation(project);
        String msg = "Analyzing structure of project " + info.getDisplayName() + "...";
        runTask(runner, msg);
    }
/**
     * Schedules a task in which method findAllVHDLFiles() is called and force
     * refreshes the project. In opposite to refreshProject(), this method
     * nullifies the structure of the known files so the structure is loaded
     * again.
     */
    @Override
    public void forceRefreshProject() {
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                // The cached structures must be nulled before findAllVHDLFiles runs, because that
                // call clears the maps and these objects could no longer be reached afterwards.
                // Nulling makes the getStructure call in the scan load each file's structure again
                // instead of reusing the cached one.
                ProjectStructure projectStructure =
                        project.getLookup().lookup(ProjectStructure.class);
                for (VHDLDataObject dao : projectStructure.getPackages().values()) {
                    dao.nullStructure();
                }
                for (VHDLDataObject dao : projectStructure.getTestbenches().values()) {
                    dao.nullStructure();
                }
                for (VHDLDataObject dao : projectStructure.getEntities().values()) {
                    dao.nullStructure();
                }

                boolean interrupted = findAllVHDLFiles();
                if (!interrupted) {
                    content.set(Arrays.asList(new ProjectRefreshEvent()), null);
                    ProjectInformation info = ProjectUtils.getInformation(project);
                    StatusDisplayer.getDefault().setStatusText("Project " + info.getDisplayName() + " force refreshed.");
                    logger.info(NbBundle.getMessage(VHDLProjectServiceImpl.class, "LOG_INFO_ProjectForceRefreshed"));
                } else {
                    StatusDisplayer.getDefault().setStatusText("Project refreshing was cancelled.");
                    logger.info(NbBundle.getMessage(VHDLProjectServiceImpl.class, "LOG_INFO_ProjectRefreshingCancelled"));
                }
            }
        };
        ProjectInformation info = ProjectUtils.getInformation(project);
        String msg = "Analyzing structure of project " + info.getDisplayName() + "...";
        runTask(runner, msg);
    }
/**
     * Clears the project structure and finds all vhd files that are in the
     * project with all subdirectories, storing them in the project structure.
     * If the DataObject of some file cannot be found, an error is logged.
     *
     * @return bool True if scanning for VHDL files was not finished, because
     * the thread was interrupted or the structure of a file could not be
     * loaded.
     */
    private boolean findAllVHDLFiles() {
        ProjectStructure projectStructure =
                project.getLookup().lookup(ProjectStructure.class);
        // The structure is emptied before the scan and refilled as files are found. If the scan is
        // interrupted or stops on a file, the maps stay partly filled and no ProjectRefreshEvent
        // is published.
        projectStructure.clear();
        Set<String> duplicates = new HashSet<>();
        FileObject[] objs = root.getChildren();
        return findVHDLFiles(objs, projectStructure, duplicates);
    }

    private boolean findVHDLFiles(FileObject[] objs,
            ProjectStructure projectStructure, Set<String> duplicates) {
        for (FileObject obj : objs) {
            // scanning was interrupted
            if (Thread.interrupted()) {
                return true;
            }
            // The MIME check comes first, and folders are only recursed into when they are not
            // VHDL files. Files of any other type are skipped.
            if (obj.getMIMEType().equals("text/x-vhdl")) {
                try {
                    VHDLDataObject object = (VHDLDataObject) DataObject.find(obj);
                    Entity entity = object.getStructure();
                    // A file whose structure cannot be loaded stops the entire scan. The caller
                    // reports this the same way as a cancellation.
                    if (entity != null) {
                        Entity.EntityType type = entity.getEntityType();
                        // Entity types other than these three, for example code templates, are not
                        // stored in the structure.
                        if (type.equals(Entity.EntityType.ENTITY)) {
                            storeEntity(projectStructure.getEntities(), object, obj, duplicates);
                        } else if (type.equals(Entity.EntityType.TESTBENCH)) {
                            storeEntity(projectStructure.getTestbenches(), object, obj, duplicates);
                        } else if (type.equals(Entity.EntityType.PACKAGE)) {
                            storeEntity(projectStructure.getPackages(), object, obj, duplicates);
                        }
                    } else {
                        // structure could not be loaded, scanning is stopped
                        return true;
                    }
                } catch (DataObjectNotFoundException e) {
                    // A missing DataObject is logged, and the scan continues with the next file.
                    logger.severe(NbBundle.getMessage(VHDLProjectServiceImpl.class, "LOG_SEVERE_DataObjectNotFoundError"));
                }
            } else if (obj.isFolder() && findVHDLFiles(obj.getChildren(), projectStructure, duplicates)) {
                return true;
            }
        }
        return false;
    }
/**
     * Stores the given entity (in the form of VHDLDataObject) to the given
     * map. If an entity with the same name is already saved, only the
     * file with newer modification date is kept. Also if a duplicate name is
     * detected for the first time, it is logged.
     *
     * @param map - map where the entity and its DataObject is stored.
     * @param object - VHDLDataObject that identifies the entity's VHD file.
     * @param obj - FileObject of the file that is stored.
     * @param duplicates - set of all duplicate entity names so far in the
     * project.
     */
    private void storeEntity(Map<String, VHDLDataObject> map,
            VHDLDataObject object, FileObject obj, Set<String> duplicates) {
        // Keys are always lower case, so names that differ only in case count as the same entity.
        // For example, ALU.vhd and alu.vhd declaring "Alu" and "ALU" both use the key "alu".
        String name = object.getStructure().getEntityName().toLowerCase();
        //Entity exists
        if (map.containsKey(name)) {
            FileObject currentFile = map.get(name).getPrimaryFile();
            //save only the most recent version
            if (obj.lastModified().after(currentFile.lastModified())) {
                map.put(name, object);
            }
            // The duplicates set is shared by all three maps and lives for one scan. A name is
            // therefore logged once, even if it is duplicated among entities and also among
            // packages.
            boolean isNew = duplicates.add(name.toUpperCase());
            if (isNew) {
                logger.info(NbBundle.getMessage(VHDLProjectServiceImpl.class, "LOG_INFO_NameConflict", name.toUpperCase()));
            }
        } else {
            map.put(name, object);
        }
    }
/**
     * Finds entities with names containing the given string in the project
     * structure and offers them to be opened.
     *
     * @param entityName - name of the entity to be found.
     */
    @Override
    public void findAndOpenEntity(final String entityName) {
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                ProjectInformation info = ProjectUtils.getInformation(project);
                ProgressHandle progressNotifier = ProgressHandleFactory.createHandle("Searching in "
                        + info.getDisplayName() + " for entity " + entityName + " usage...");
                progressNotifier.start();
             
                // Names are matched as lower-case substrings, and results follow the order
                // entities, testbenches, packages. An empty or blank string matches every stored
                // name.
                String key = entityName.trim().toLowerCase();
                ProjectStructure projectStructure =
                        project.getLookup().lookup(ProjectStructure.class);
                final List<VHDLDataObject> entities = new ArrayList<>();
                for (Map.Entry<String, VHDLDataObject> entry: 
                        projectStructure.getEntities().entrySet()){
                    if (entry.getKey().contains(key))
                            entities.add(entry.getValue());
                }
                for (Map.Entry<String, VHDLDataObject> entry: 
                        projectStructure.getTestbenches().entrySet()){
                    if (entry.getKey().contains(key))
                        entities.add(entry.getValue());
                }
                for (Map.Entry<String, VHDLDataObject> entry: 
                        projectStructure.getPackages().entrySet()){
                    if (entry.getKey().contains(key))
                        entities.add(entry.getValue());
                } 
                
                progressNotifier.finish();
                
             // Dialogs must be shown on the Swing event thread. The search itself stays on the
             // RequestProcessor thread.
             SwingUtilities.invokeLater(new Runnable() {
                   @Override
                    public void run() {
                        if (entities.isEmpty()) {
                            StatusDisplayer.getDefault().setStatusText("No entity found with name containing given string.");
                            String msg = "Entity with name containing string \"" + entityName + "\" not found in "
                                    + info.getDisplayName() + ".";
                            NotifyDescriptor nd = new NotifyDescriptor.Message(msg);
                            DialogDisplayer.getDefault().notify(nd);
                            logger.info(msg);                        
                    } else {
                            showFoundEntitiesDialog(entities);
                        }
                    }
                }); 
            }
        };
        RP.post(runner);
    }
/**
     * Checks if an entity with the given name is used by other entities. This
     * method is scheduled by RequestProcessor and the output is redirected to
     * the main GUI thread.
     *
     * @param entityName - name of the entity that we're looking for in other
     * entities.
     */
    public void findUsage(final String entityName) {
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                ProjectInformation info = ProjectUtils.getInformation(project);
                ProgressHandle progressNotifier = ProgressHandleFactory.createHandle("Searching in "
                        + info.getDisplayName() + " for entity " + entityName + " usage...");
                progressNotifier.start();
                // The usage search and the status text run in the background, and only the dialog
                // is handed to the event thread.
                final List<VHDLDataObject> relatedEntities = findEntityUsage(entityName);
                StatusDisplayer.getDefault().setStatusText("Entity " + entityName
                        + " is instantiated or declared in " + relatedEntities.size() + " entities.");
                progressNotifier.finish();
                //all GUI changes must be done in the main GUI thread
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        showUsageDialog(relatedEntities, entityName);
                    }
                });
            }
        };
        RP.post(runner);
    }
/**
     * Searches for the given entity in project structure and then goes through
     * the declarations and instantiations in testbenches and entities to find
     * if it is declared or instantiated in any of them. If it is, the
     * container entity's DataObject is added to the list.
     *
     * @param entityName - name of the entity that we're looking for in other
     * entities.
     * @return List of VHDLDataObjects of the entities that use searched entity.
     */
    private List<VHDLDataObject> findEntityUsage(String entityName) {
        // Unlike findAndOpenEntity, the name is lowercased but not trimmed, so surrounding spaces
        // make the lookup fail.
        final String key = entityName.toLowerCase();
        ProjectStructure structure =
                project.getLookup().lookup(ProjectStructure.class);
        List<VHDLDataObject> relatedEntities = new ArrayList<VHDLDataObject>();
        // Usage is only searched for names stored as entities, and only testbenches and entities
        // are scanned as users, never packages. For any other name the result is an empty list.
        if (structure.getEntities().containsKey(key)) {
            for (VHDLDataObject object : structure.getTestbenches().values()) {
                if (isUsedInEntity(object.getStructure(), key)) {
                    relatedEntities.add(object);
                }
            }
            for (VHDLDataObject object : structure.getEntities().values()) {
                if (isUsedInEntity(object.getStructure(), key)) {
                    relatedEntities.add(object);
                }
            }
        } else {
            if (structure.getTestbenches().containsKey(key)
                    || structure.getPackages().containsKey(key)) {
                logger.info(NbBundle.getMessage
                        (VHDLProjectServiceImpl.class, "LOG_INFO_TestbenchOrPackageUsage"));
            } else {
                logger.severe(NbBundle.getMessage
                        (VHDLProjectServiceImpl.class, "LOG_SEVERE_ProjectStructureNotFoundUsage"));
            }
        }
        return relatedEntities;
    }
/**
     * Used to check all instantiations and declarations in the given entity
     * @param entityIn
     * @param key - name of the entity that we're searching for
     * @return true if the entity is used in entityIn
     */
    private boolean isUsedInEntity(Entity entityIn, String key) {
        // Declarations are looked up by the exact lower-case key, while instantiation names are
        // compared ignoring case.
        Declaration dec = entityIn.getDeclarations().get(key);
        if (dec != null) {
            return true;
        }
        for (Instantiation inst : entityIn.getInstantiations().values()) {
            if (inst.getComponentName().equalsIgnoreCase(key)) {
                return true;
            }
        }
        return false;
    }
/**
     * Used to display entities that use selected entity
     * @param relatedEntities
     * @param entityName 
     */
    private void showUsageDialog(List<VHDLDataObject> relatedEntities, String entityName) {
        EntityPanel entityPanel = EntityPanel.createEntityPanelParametrized(relatedEntities.toArray(),
                VHDTConstants.PARAM_ENTITY_USAGE_PANEL.getName());
        String title = "Usage of " + entityName;
        DialogDescriptor dialog = new DialogDescriptor(entityPanel, title,
                true, new Object[]{openBT, cancelBT}, openBT, DialogDescriptor.DEFAULT_ALIGN, null, null);
        DialogDisplayer.getDefault().notify(dialog);
        // getValue holds the pressed option, and closing the dialog any other way gives a value
        // different from openBT. The button strings serve both as labels and as the values
        // compared here.
        if (dialog.getValue().equals(openBT) && entityPanel.getSelectedValuesList() != null) {
            List<Object> selectedEntities = entityPanel.getSelectedValuesList();
            for (Object o1 : selectedEntities) {
                if (o1 instanceof VHDLDataObject) {
                    VHDLDataObject dao = (VHDLDataObject) o1;
                    OpenCookie open = dao.getLookup().lookup(OpenCookie.class);
                    open.open();
                }
            }
        }
        // Panel parameters are stored whether the dialog was confirmed or cancelled.
        entityPanel.storeParameters();
    }

    //Used to display entities whose names matched the search and open the selected ones
    private void showFoundEntitiesDialog(List<VHDLDataObject> relatedEntities) {
        EntityPanel entityPanel = EntityPanel.createEntityPanelParametrized(relatedEntities.toArray(),
                VHDTConstants.PARAM_FOUND_ENTITY_PANEL.getName());
        String title = "Found entities";
        DialogDescriptor dialog = new DialogDescriptor(entityPanel, title,
                true, new Object[]{openBT, cancelBT}, openBT, DialogDescriptor.DEFAULT_ALIGN, null, null);
        DialogDisplayer.getDefault().notify(dialog);
        if (dialog.getValue().equals(openBT) && entityPanel.getSelectedValuesList() != null) {
            List<Object> selectedEntities = entityPanel.getSelectedValuesList();
            for (Object o1 : selectedEntities) {
                if (o1 instanceof VHDLDataObject) {
                    VHDLDataObject dao = (VHDLDataObject) o1;
                    OpenCookie open = dao.getLookup().lookup(OpenCookie.class);
                    open.open();
                }
            }
        }
        entityPanel.storeParameters();
    }
/**
     * Checks the consistency up of the given entity. This method is scheduled 
     * by RequestProcessor and the output is redirected to the main GUI thread.
     *
     * @param entityName - name of the entity whose consistency up must be
     * checked.
     */
    public void checkConsistencyUp(final String entityName) {
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                ProjectInformation info = ProjectUtils.getInformation(project);
                ProgressHandle progressNotifier = ProgressHandleFactory.createHandle("Searching in "
                        + info.getDisplayName() + " for entity " + entityName + " inconsistencies...");
                progressNotifier.start();
                final List<InconsistentEntity> inconsistentEntities;
                inconsistentEntities = ConsistencyCheckerService.getDefault().
                        checkConsistencyUp(project, entityName);
                // Every consistency check logs one block from START to END, holding one
                // description per inconsistency.
                String msg = "START******\n";
                msg += NbBundle.getMessage(VHDLProjectServiceImpl.class, "LOG_INFO_ConsistencyChecked");

                for (InconsistentEntity ent : inconsistentEntities) {
                    for (Inconsistency inc : ent.getInconsistencies()) {
                        msg = msg + "\n" + inc.getDescription();
                    }
                }
                msg = msg + "\nEND******";
                logger.info(msg);
                progressNotifier.finish();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        showInconsistencyDialog(inconsistentEntities, entityName);
                    }
                });
            }
        };
        RP.post(runner);
    }
/**
     * Checks the consistency down of the given entity. This method is scheduled 
     * by RequestProcessor and the output is redirected to the main GUI thread.
     *
     * @param entityName - name of the entity whose consistency down must be
     * checked.
     */
    public void checkConsistencyDown(final String entityName) {
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                ProjectInformation info = ProjectUtils.getInformation(project);
                ProgressHandle progressNotifier = ProgressHandleFactory.createHandle("Searching for inconsistencies in entity "
                        + entityName + ", project " + info.getDisplayName());
                progressNotifier.start();
                final List<InconsistentEntity> inconsistentEntities;
                inconsistentEntities = ConsistencyCheckerService.getDefault().
                        checkConsistencyDown(project, entityName);
                String msg = "START******\n";
                msg += NbBundle.getMessage(VHDLProjectServiceImpl.class, "LOG_INFO_ConsistencyChecked");

                for (InconsistentEntity ent : inconsistentEntities) {
                    for (Inconsistency inc : ent.getInconsistencies()) {
                        msg = msg + "\n" + inc.getDescription();
                    }
                }
                msg = msg + "\nEND******";
                logger.info(msg);

                progressNotifier.finish();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        showInconsistencyDialog(inconsistentEntities, entityName);
                    }
                });
            }
        };
        RP.post(runner);
    }
/**
     * Checks the consistency of the whole project. This method is scheduled 
     * by RequestProcessor.
     */
    @Override
    public void checkConsistency() {
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                ProjectInformation info = ProjectUtils.getInformation(project);
                ProgressHandle progressNotifier = ProgressHandleFactory.createHandle("Searching in "
                        + info.getDisplayName() + " for inconsistencies...");
                progressNotifier.start();
                final List<InconsistentEntity> inconsistentEntities =
                        ConsistencyCheckerService.getDefault().checkConsistency(project);
                String msg = "START******\n";
                msg += NbBundle.getMessage(VHDLProjectServiceImpl.class, "LOG_INFO_ConsistencyChecked");

                for (InconsistentEntity ent : inconsistentEntities) {
                    for (Inconsistency inc : ent.getInconsistencies()) {
                        msg = msg + "\n" + inc.getDescription();
                    }
                }
                msg = msg + "\nEND******";
                logger.info(msg);
                progressNotifier.finish();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // A null entity name gives a title that names only the project.
                        showInconsistencyDialog(inconsistentEntities, null);
                    }
                });
            }
        };
        RP.post(runner);
    }
/**
     * Displays the list of all inconsistent entities to the user and offers
     * to fix the selected inconsistencies.
     * 
     * @param inconsistentEntities - List of all inconsistent entities.
     * @param entityName - name of the checked entity, or null for the whole
     * project.
     */
    private void showInconsistencyDialog(List<InconsistentEntity> inconsistentEntities, String entityName) {
        ProjectInformation info = ProjectUtils.getInformation(project);
        String title = "Inconsistencies of " + info.getDisplayName();
        if (entityName != null) {
            title += ", entity " + entityName;
        }
        InconsistencyPanel inconsistencyPanel = InconsistencyPanel.
                createInconsistencyPanelParametrized(inconsistentEntities, VHDTConstants.PARAM_INCONSISTENCY_PANEL.getName());
        DialogDescriptor dd = new DialogDescriptor(inconsistencyPanel,
                title, true, new Object[]{fixBT, cancelBT},
                fixBT, DialogDescriptor.DEFAULT_ALIGN, null, null);
        // createDialog is used instead of notify so the editor listener can be attached to the
        // dialog before it is shown. Because the descriptor is modal, setVisible blocks until the
        // dialog closes.
        Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);
        inconsistencyPanel.activateLeftEditorListener(dialog);
        dialog.setVisible(true);
        if (dd.getValue().equals(fixBT)) {
            // Edits made in the panel are written back to the inconsistency objects before the
            // fix, so the fix uses the user's changes.
            inconsistencyPanel.storeChanges();
            fixSelectedInconsistencies(inconsistentEntities);
            StatusDisplayer.getDefault().setStatusText("Selected inconsistencies fixed.");
            // Fixing changes files on disk, so the project is scanned again. The refresh runs
            // later on the RequestProcessor and does not block the dialog.
            refreshProject();
        }
        inconsistencyPanel.storeParameters();
    }

    private void fixSelectedInconsistencies(List<InconsistentEntity> inconsistentEntities) {
        // All given entities are passed on, and which inconsistencies are actually fixed depends
        // on what the panel stored in them.
        InconsistencyService.getDefault().fixAndStoreInconsistencies(inconsistentEntities);
    }
/**
     * Generates a new entity from a code template. Template files are searched
     * by RequestProcessor and the template chooser dialog is shown in the
     * main GUI thread.
     */
    @Override
    public void generateNewEntity() {
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                ProgressHandle progressNotifier = ProgressHandleFactory.createHandle("Searching for templates...");
                progressNotifier.start();
                // The template list is collected off the event thread, and the chooser dialog is
                // built and shown on the event thread.
                Object[] templateFiles = EntityService.getDefault().getAllTemplateFiles(Entity.EntityType.CODE_TEMPLATE);
                progressNotifier.finish();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        final TemplateChooserPanel templatePanel = TemplateChooserPanel.
                                createTemplateChooserPanelParametrized(templateFiles,
                                Entity.EntityType.CODE_TEMPLATE, true, VHDTConstants.PARAM_TEMPLATE_PANEL.getName());
                        DialogDescriptor dialog = new DialogDescriptor(templatePanel, "Choose Template",
                                true, new Object[]{generateBT, cancelBT}, generateBT, DialogDescriptor.DEFAULT_ALIGN, null, null);
                        DialogDisplayer.getDefault().notify(dialog);
                        // Nothing is generated unless a template is selected, even when Generate
                        // is pressed.
                        if (dialog.getValue().equals(generateBT) && templatePanel.getSelectedFile() != null) {
                            createNewEntity(templatePanel.getSelectedFile(), templatePanel);
                        }
                        templatePanel.storeParameters();
                    }
                });
            }
        };
        RP.post(runner);
    }
/**
     * Creates a DataObject for the template code file whose FileObject is the
     * parameter and calls generateNewEntityFOB to generate a new VHDL file
     * for entity described by the template.
     * 
     * @param templateFile - FileObject of template's VHD file.
     * @param tp - instance of TemplateChooserPanel that is used to find right
     * parameter and template values from user.
     */
    private void createNewEntity(FileObject templateFile, TemplateChooserPanel tp) {
        try {
            VHDLDataObject templateDAO = (VHDLDataObject) DataObject.find(templateFile);
            // Only files whose structure is of type CODE_TEMPLATE can be used to generate an
            // entity. Any other selection only produces a warning.
            if (!templateDAO.getStructure().getEntityType().equals(Entity.EntityType.CODE_TEMPLATE)) {
                StatusDisplayer.getDefault().setStatusText("Selected VHDL file is not annotated as @CodeTemplate.");
                NotifyDescriptor nd = new NotifyDescriptor.Message("Selected VHDL file is not annotated as @CodeTemplate. Please choose code template.",
                        NotifyDescriptor.WARNING_MESSAGE);
                DialogDisplayer.getDefault().notify(nd);
                logger.warning("Selected VHDL file is not annotated as @CodeTemplate. Please choose code template.");
            } else {
                FileObject newEntity = generateNewEntityFOB(templateDAO, tp);
                if (newEntity != null) {
                    // refreshProject only schedules the rescan, so the new file is opened before
                    // it has been added to the project structure.
                    refreshProject();
                    VHDLDataObject newEntityDAO = (VHDLDataObject) DataObject.find(newEntity);
                    OpenCookie open = newEntityDAO.getLookup().lookup(OpenCookie.class);
                    open.open();
                }
            }
        } catch (DataObjectNotFoundException e) {
            logger.warning("DataObject for selected code template not found");
            Exceptions.printStackTrace(e);
        }
    }
/**
     * At first VHDLCodeBuilder.createNewEntity is called to create the code of
     * the new entity and then a new VHDL file with a free name is written to
     * the project root. The builder then adds cases to the written file. The
     * result is shown in the status bar and logged.
     * 
     * @param template - VHDLDataObject of template that describes the newly
     * generated entity.
     * @param tp - instance of TemplateChooserPanel used to get the right 
     * parameter and template values from user.
     * @return the FileObject of created VHD file, or null if it was not
     * created.
     */
    private FileObject generateNewEntityFOB(VHDLDataObject template, TemplateChooserPanel tp) {
        try {
            VHDLCodeBuilder builder = VHDLCodeBuilder.getInstance();
            String[] code = builder.createNewEntity(template.getPrimaryFile(), tp);
            // A null result from the builder means no entity is generated, and no file is created.
            if (code == null) {
                return null;
            }
            // code[0] is the entity name and code[1] its source text. findFreeFileName returns a
            // base name without extension that differs from existing .vhd files in the root, so
            // ".vhd" has to be appended for createData.
            String entityName = FileUtil.findFreeFileName(root, code[0], "vhd");
            entityName = entityName + ".vhd";
            FileObject newEntity = FileUtil.createData(root, entityName);
            // The text is written in the default encoding, the one asText reads the template in.
            // The stream is closed before DataObject.find, so the structure parsed for addCases
            // reflects the code just written.
            try (DataOutputStream dos = new DataOutputStream(newEntity.getOutputStream())) {
                dos.write(code[1].getBytes());
            }

            VHDLDataObject newEntityDAO = (VHDLDataObject) DataObject.find(newEntity);
            // addCases works on the structure of the written file. A non-null result replaces the
            // whole file content, and null leaves the first version in place.
            String withCases = builder.addCases(newEntityDAO.getStructure(), newEntityDAO.getPrimaryFile());
            if (withCases != null) {
                try (DataOutputStream dos = new DataOutputStream(newEntity.getOutputStream())) {
                    dos.write(withCases.getBytes());
                }
            }

            String msg = "Entity " + code[0] + " successfully created.";
            StatusDisplayer.getDefault().setStatusText(msg);
            logger.info(msg);
            return newEntity;
        } catch (IOException e) {
            String msg = "Error while creating new entity from template " +
                    template.getName() + ".";
            StatusDisplayer.getDefault().setStatusText(msg);
            logger.severe(msg);
            Exceptions.printStackTrace(e);
            return null;
        }
    }
/**
     * Utility method that creates an instance of Task
     * (RequestProcessor.Task), adds a TaskListener to the Task, then it creates
     * an instance of ProgressHandle and finally schedules the Task. When the 
     * Task is finished the ProgressHandle is also finished.
     * 
     * @param runner - a runnable method that will be scheduled
     * @param msg - message that will be raised in the ProgressHandle
     */
    private void runTask(Runnable runner, String msg) {
        // The task is created rather than posted so the listener and the progress handle are
        // attached before it can run. Passing the task to the handle makes the progress
        // cancellable, and cancelling interrupts the scan through the interruptible
        // RequestProcessor.
        RequestProcessor.Task theTask = RP.create(runner);
        final ProgressHandle progressNotifier = ProgressHandleFactory.
                createHandle(msg, theTask);
        theTask.addTaskListener(new TaskListener() {
            public void taskFinished(Task task) {
                progressNotifier.finish();
            }
        });
        // The handle is started before scheduling, so the listener can never call finish on a
        // handle that has not been started.
        progressNotifier.start();
        theTask.schedule(0);
    }

    @Override
    public Lookup getLookup() {
        return lookup;
    }
}
