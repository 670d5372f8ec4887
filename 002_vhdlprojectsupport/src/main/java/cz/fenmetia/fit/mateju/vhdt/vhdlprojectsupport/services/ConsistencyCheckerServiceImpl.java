/*
 * Checks a VHDL project for mismatches between an entity's interface and the units that declare it
 * as a component, instantiate it, or must provide signals for its ports. Each public entry point
 * fetches the ProjectStructure from the project lookup and returns an empty list when it is
 * absent. They differ in which pairs they compare: every user of one entity, the units reachable
 * from one unit, or one level of use for every testbench and entity. Each pair goes through
 * findEntityInconsistencies, which appends to a list owned by the caller. Units whose list ends up
 * non-empty are wrapped in an InconsistentEntity.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.services;

import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.data.ProjectStructure;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.ConsistencyCheckerService;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Declaration;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.EDInconsistency;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.EIInconsistency;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.ESInconsistency;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Entity;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Generic;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Inconsistency;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.InconsistentEntity;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Instantiation;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Port;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Signal;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.SignalMap;
import cz.fenmetia.fit.mateju.vhdt.vhdlsupport.VHDLDataObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.netbeans.api.project.Project;
import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

/**
 * This class implements the functionality for checking consistency. Further
 * description is provided in base class' methods documentation.
 *
 */
@ServiceProvider(service = ConsistencyCheckerService.class)
public class ConsistencyCheckerServiceImpl extends ConsistencyCheckerService {

	/**
	 * Looks for problems in every unit that uses the given entity, comparing each testbench and
	 * then each entity against it, and reporting one InconsistentEntity per unit that has
	 * problems.
	 */
	@Override
	public List<InconsistentEntity> checkConsistencyUp(Project project, String entityName) {
		List<InconsistentEntity> inconsistentEntities = new ArrayList<InconsistentEntity>();

		ProjectStructure structure = project.getLookup().lookup(ProjectStructure.class);
		if (structure == null) {

			logger.severe(NbBundle.getMessage(ConsistencyCheckerServiceImpl.class,
					"LOG_SEVERE_ProjectStructureNotFound"));
			return inconsistentEntities;
		}

		// The structure's maps are looked up by lowercase name, so "Counter" and "counter" reach
		// the same entry.
		entityName = entityName.toLowerCase();
		if (!structure.getEntities().containsKey(entityName)) {
			// A testbench or package name is not an error; it only has no users to check, so the
			// method returns an empty result with an informational message.
			if (structure.getTestbenches().containsKey(entityName) || structure.getPackages().containsKey(entityName)) {
				StatusDisplayer.getDefault().setStatusText("Testbench or Package - nothing to check.");
				logger.info(NbBundle.getMessage(ConsistencyCheckerServiceImpl.class, "LOG_INFO_TestbenchOrPackage"));
			} else {
				StatusDisplayer.getDefault().setStatusText("Error while checking consistency.");
				logger.severe(
						NbBundle.getMessage(ConsistencyCheckerServiceImpl.class, "LOG_SEVERE_ProjectStructureNotFound")
				);
			}

			return inconsistentEntities;
		}

		VHDLDataObject entityDAO = structure.getEntities().get(entityName);
		// The target entity is also a value of the entities map, so it is compared against itself
		// in the second loop.
		for (VHDLDataObject object : structure.getTestbenches().values()) {
			List<Inconsistency> inconsistencies = new ArrayList<Inconsistency>();
			findEntityInconsistencies(object, entityDAO, inconsistencies);
			if (!inconsistencies.isEmpty()) {
				inconsistentEntities.add(new InconsistentEntity(object.getStructure(), object.getPrimaryFile(),
						inconsistencies));
			}
		}

		for (VHDLDataObject object : structure.getEntities().values()) {
			List<Inconsistency> inconsistencies = new ArrayList<Inconsistency>();
			findEntityInconsistencies(object, entityDAO, inconsistencies);
			if (!inconsistencies.isEmpty()) {
				inconsistentEntities.add(new InconsistentEntity(object.getStructure(), object.getPrimaryFile(),
						inconsistencies));
			}
		}

		return inconsistentEntities;
	}

	/**
	 * Starts at one entity or testbench and checks it, then recursively checks each project entity
	 * it declares or instantiates.
	 */
	@Override
	public List<InconsistentEntity> checkConsistencyDown(Project project, String entityName) {
		List<InconsistentEntity> inconsistentEntities = new ArrayList<InconsistentEntity>();

		ProjectStructure structure = project.getLookup().lookup(ProjectStructure.class);
		if (structure == null) {

			logger.severe(NbBundle.getMessage(ConsistencyCheckerServiceImpl.class,
				"LOG_SEVERE_ProjectStructureNotFound"));
			return inconsistentEntities;
		}

		entityName = entityName.toLowerCase();
		if (!structure.getEntities().containsKey(entityName) && !structure.getTestbenches().containsKey(entityName)) {
			if (structure.getPackages().containsKey(entityName)) {
				StatusDisplayer.getDefault().setStatusText("Package - nothing to check.");
				logger.info(NbBundle.getMessage(ConsistencyCheckerServiceImpl.class, "LOG_INFO_Package"));
			} else {
				StatusDisplayer.getDefault().setStatusText("Error while checking consistency.");
				logger.severe(
					NbBundle.getMessage(ConsistencyCheckerServiceImpl.class, "LOG_SEVERE_ProjectStructureNotFound")
				);
			}

			return inconsistentEntities;
		}

		// The guard above ensures one of the two maps holds the name, so the fallback lookup is
		// not null.
		VHDLDataObject entityDAO = structure.getEntities().get(entityName);
		if (entityDAO == null) {
			entityDAO = structure.getTestbenches().get(entityName);
		}
		
		// Names already checked go in this set, so shared or mutually referencing entities are
		// visited once, which prevents endless recursion.
		Set<String> resolved = new HashSet<String>();
		findInconsistenciesIn(entityDAO, structure.getEntities(), inconsistentEntities, resolved);

		return inconsistentEntities;
	}

	@Override
	public List<InconsistentEntity> checkConsistency(Project project) {
		List<InconsistentEntity> inconsistentEntities = new ArrayList<InconsistentEntity>();

		ProjectStructure structure = project.getLookup().lookup(ProjectStructure.class);
		if (structure == null) {
			StatusDisplayer.getDefault().setStatusText("Error while checking consistency.");
			logger.severe(NbBundle.getMessage(ConsistencyCheckerServiceImpl.class,
					"LOG_SEVERE_ProjectStructureNotFound"));
			return inconsistentEntities;
		}

		// Passing null for the resolved set turns off recursion, so each unit is compared only
		// with the entities it uses directly.
		for (VHDLDataObject object : structure.getTestbenches().values()) {
			findInconsistenciesIn(object, structure.getEntities(), inconsistentEntities, null);
		}

		for (VHDLDataObject object : structure.getEntities().values()) {
			findInconsistenciesIn(object, structure.getEntities(), inconsistentEntities, null);
		}

		return inconsistentEntities;
	}

    /**
     * Compares one unit with every project entity it declares or instantiates. Results for the
     * unit are grouped into one InconsistentEntity, and any recursive calls add their entries
     * before that one.
     */
    private void findInconsistenciesIn(VHDLDataObject entityInDAO,
			Map<String, VHDLDataObject> projectEntities, List<InconsistentEntity> inconsistentEntities,
			Set<String> resolved) {
		
		Entity entityIn = entityInDAO.getStructure();
		String entityInName = entityIn.getEntityName().toLowerCase();
		// The unit is marked before its children are visited, so a child that refers back to it
		// does not recurse into it again.
		if (resolved != null) {
			resolved.add(entityInName);
		}
		
        // Declared and instantiated names are merged into a set, so an entity that is both
        // declared and instantiated is checked once. For example, declarations {alu} plus
        // instances of ALU and reg give {alu, reg}.
        Set<String> entitiesIn = new HashSet<String>(entityIn.getDeclarations().keySet());
        for (Instantiation inst : entityIn.getInstantiations().values()) {
            entitiesIn.add(inst.getComponentName().toLowerCase());
        }

        List<Inconsistency> inconsistencies = new ArrayList<Inconsistency>();
        VHDLDataObject obj;
        for (String name : entitiesIn) {
            obj = projectEntities.get(name);
			// Names with no project entity, such as library components, are skipped.
			if (obj == null) {
				continue;
			}
			findEntityInconsistencies(entityInDAO, obj, inconsistencies);
			// Recursion happens only in the downward check, and only for names not yet resolved.
			if (resolved != null && !resolved.contains(name)) {
				findInconsistenciesIn(obj, projectEntities, inconsistentEntities, resolved);
			}
        }

		// A unit with nothing wrong adds no entry, so an empty result means every pair was
		// consistent.
		if (!inconsistencies.isEmpty()) {
			inconsistentEntities.add(new InconsistentEntity(entityIn, entityInDAO.getPrimaryFile(),
					inconsistencies));
		}
    }

    /**
     * Compares how entityIn uses a single entity: its component declaration, every instantiation
     * that names it, and the signals needed for its ports. Nothing is added when entityIn neither
     * declares nor instantiates the entity.
     */
    private void findEntityInconsistencies(VHDLDataObject entityInDAO, VHDLDataObject entityDAO,
			List<Inconsistency> inconsistencies) {
		Entity entityIn = entityInDAO.getStructure();
		Entity entity = entityDAO.getStructure();

		String entityName = entity.getEntityName();
		String entityKey = entityName.toLowerCase();
		boolean decFound = false;
		boolean decInconsistent = false;
		boolean instFound = false;
		boolean instInconsistent = false;

		// Declaration keys are lowercase, but instantiations match the component name ignoring
		// case, so both forms are found.
		Declaration dec = entityIn.getDeclarations().get(entityKey);
		if (dec != null) { // found the declaration of the entity
			decInconsistent = checkDeclarationConsistency(dec, entityDAO, entityInDAO, inconsistencies);
			decFound = true;
        }

		// Look for possible instantiations in the entityIn
        for (Instantiation inst : entityIn.getInstantiations().values()) {
            if (inst.getComponentName().equalsIgnoreCase(entityKey)) {
	            // Each matching instantiation is checked separately, and the OR keeps the flag
	            // true if any of them differs.
	            instInconsistent |=
						checkInstantiationConsistency(inst, entityDAO, entityInDAO, inconsistencies);
				instFound = true;
            }
        }
		
		// An instantiation with no declaration is reported as a missing declaration. It is built
		// with the entity's own name and empty generic and port maps.
		if (!decFound && instFound) {
			inconsistencies.add(new EDInconsistency(Inconsistency.InconsistencyType.MISSING, entityIn,
					entityInDAO.getPrimaryFile(),
					new Declaration(entityName, new HashMap<String, Generic>(), new HashMap<String, Port>()),
					entityDAO.getPrimaryFile()));
		}
		// A declaration that is never instantiated is reported as a missing instantiation, and a
		// full instantiation is generated as the suggestion.
		if (decFound && !instFound) {
			inconsistencies.add(new EIInconsistency(Inconsistency.InconsistencyType.MISSING, entityIn,
					entityInDAO.getPrimaryFile(), createInstantiation(entity), entityDAO.getPrimaryFile()));
		}

        /*
         * At least one of the declaration and the instantiation of the entity
         * is present. Check the signals consistency.
         */
		if (decFound || instFound) {
			// The two flags go with any signal report, so it shows whether the declaration or the
			// instantiation was also found wrong.
			checkSignalsConsistency(entityDAO, entityInDAO, inconsistencies, decInconsistent, instInconsistent);
        }
    }

	/**
	 * Returns true and records one DIFFERING inconsistency as soon as the generics or the ports
	 * disagree with the entity. When the generics differ, the ports are not examined.
	 */
	private boolean checkDeclarationConsistency(Declaration declaration, VHDLDataObject originalEntityDAO,
			VHDLDataObject entityInDAO, List<Inconsistency> inconsistencies) {
		Entity originalEntity = originalEntityDAO.getStructure();
		boolean inconsistencyFound = false;

		// Check generics consistency
		Set<String> originalGenerics = new HashSet<String>(originalEntity.getGenerics().keySet());
		String signalName;
		for (Signal signal : declaration.getGenerics().values()) {
			signalName = signal.getName().toLowerCase();
            // Removing from a copy of the original names finds both extra names and duplicates,
            // because remove returns false for them. For example, original {width, depth} against
            // a declared {width} leaves depth in the set, which marks a missing generic.
            if (!originalGenerics.remove(signalName)
					|| !signal.equalsType(originalEntity.getGenerics().get(signalName))) {
				inconsistencyFound = true;
                break;
            }
        }
		// Names left in the set are generics of the entity that the declaration lacks.
		if (inconsistencyFound || !originalGenerics.isEmpty()) {
			inconsistencies.add(new EDInconsistency(Inconsistency.InconsistencyType.DIFFERING,
					entityInDAO.getStructure(), entityInDAO.getPrimaryFile(),
					declaration, originalEntityDAO.getPrimaryFile()));
			return true;
		}

		// Check ports consistency
		Set<String> originalPorts = new HashSet<String>(originalEntity.getPorts().keySet());
		// Ports must match in both type and mode, while generics above are compared by type only.
		for (Port signal : declaration.getPorts().values()) {
			signalName = signal.getName().toLowerCase();
            if (!originalPorts.remove(signalName)
					|| !signal.equalsTypeAndMode(originalEntity.getPorts().get(signalName))) {
				inconsistencyFound = true;
                break;
            }
        }
		// Ports of the entity that the declaration leaves out stay in originalPorts and count as a
		// difference here.
		if (inconsistencyFound || !originalPorts.isEmpty()) {
			inconsistencies.add(new EDInconsistency(Inconsistency.InconsistencyType.DIFFERING,
					entityInDAO.getStructure(), entityInDAO.getPrimaryFile(),
					declaration, originalEntityDAO.getPrimaryFile()));
			return true;
		}

		return false;
	}

	/**
	 * Compares the generic and port map keys of one instantiation with the entity's keys, and
	 * builds lists of mappings to add and names to remove. Keys are compared exactly as stored,
	 * without lowercasing.
	 */
	private boolean checkInstantiationConsistency(Instantiation instantiation, VHDLDataObject originalEntityDAO,
			VHDLDataObject entityInDAO, List<Inconsistency> inconsistencies) {
		Entity originalEntity = originalEntityDAO.getStructure();
		
		// Check generic map consistency
		List<String> genericsToAdd = new ArrayList<String>(originalEntity.getGenerics().keySet());
		List<String> genericsToRemove = new ArrayList<String>();
		for (String signal : instantiation.getGenericMap().keySet()) {
			// List removal takes out one occurrence. For example, entity ports [clk, rst, q]
			// against map keys [clk, d] leave portsToAdd [rst, q] and give portsToRemove [d].
			if (!genericsToAdd.remove(signal)) {
				genericsToRemove.add(signal);
			}
		}

		// Check port map consistency
		List<String> portsToAdd = new ArrayList<String>(originalEntity.getPorts().keySet());
		List<String> portsToRemove = new ArrayList<String>();
		for (String signal : instantiation.getPortMap().keySet()) {
			if (!portsToAdd.remove(signal)) {
				portsToRemove.add(signal);
			}
		}

		// A full match in all four lists means the instantiation is consistent, and nothing is
		// recorded.
		if (genericsToAdd.isEmpty() && genericsToRemove.isEmpty() && portsToAdd.isEmpty()
				&& portsToRemove.isEmpty()) {
			return false;
		}

		List<SignalMap> gensMapToAdd = new ArrayList<SignalMap>();
		List<SignalMap> portsMapToAdd = new ArrayList<SignalMap>();
        String genName, portName;

		// Each missing formal is mapped to an actual of the same name, using the entity's original
		// spelling, such as rst => rst.
		for (String key : genericsToAdd) {
			genName = originalEntity.getGenerics().get(key).getName();
			gensMapToAdd.add(new SignalMap(genName, genName));
		}
		for (String key : portsToAdd) {
			portName = originalEntity.getPorts().get(key).getName();
			portsMapToAdd.add(new SignalMap(portName, portName));
		}

		inconsistencies.add(
				new EIInconsistency(Inconsistency.InconsistencyType.DIFFERING, entityInDAO.getStructure(),
						entityInDAO.getPrimaryFile(),
						instantiation, originalEntityDAO.getPrimaryFile(), gensMapToAdd, genericsToRemove,
						portsMapToAdd, portsToRemove));

		return true;
	}

	/**
	 * For every port of the entity, entityIn needs a signal with the same lowercase name and an
	 * equal type. A missing signal, or one whose type differs, is listed for adding. Generics are
	 * not checked here.
	 */
	private void checkSignalsConsistency(VHDLDataObject originalEntityDAO, VHDLDataObject entityInDAO,
			List<Inconsistency> inconsistencies, boolean decInconsistent, boolean instInconsistent) {
		Entity originalEntity = originalEntityDAO.getStructure();
		Entity entityIn = entityInDAO.getStructure();

		List<Signal> signalsToAdd = new ArrayList<Signal>();
		String signalName;

		for (Signal signal : originalEntity.getPorts().values()) {
			signalName = signal.getName().toLowerCase();
            if (!(entityIn.getSignals().containsKey(signalName)
					&& entityIn.getSignals().get(signalName).equalsType(signal))) {
				signalsToAdd.add(signal);
            }
        }

		// All missing signals for this entity are collected into a single ESInconsistency, not one
		// per port.
		if (!signalsToAdd.isEmpty()) {
			inconsistencies.add(new ESInconsistency(entityIn, entityInDAO.getPrimaryFile(), originalEntity,
					originalEntityDAO.getPrimaryFile(), signalsToAdd, decInconsistent, instInconsistent));
		}
	}

	/**
	 * Builds a suggested instantiation that maps every generic and port to a same-named actual,
	 * with lowercase map keys as in parsed instantiations.
	 */
	private Instantiation createInstantiation(Entity entity) {
		// For an entity named counter, the instance label becomes counter_INST.
		String name = entity.getEntityName() + "_INST";
		Map<String, SignalMap> genericMap = new HashMap<String, SignalMap>();
		Map<String, SignalMap> portMap = new HashMap<String, SignalMap>();
        for (Generic gen : entity.getGenerics().values()) {
            genericMap.put(gen.getName().toLowerCase(), new SignalMap(gen.getName(),
					gen.getName()));
        }
        for (Port port : entity.getPorts().values()) {
            portMap.put(port.getName().toLowerCase(),
					new SignalMap(port.getName(), port.getName()));
        }
        return new Instantiation(name, entity.getEntityName(), genericMap, portMap);
    }

}
