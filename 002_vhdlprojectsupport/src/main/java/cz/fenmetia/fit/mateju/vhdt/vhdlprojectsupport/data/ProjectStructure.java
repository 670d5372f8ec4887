package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.data;

import cz.fenmetia.fit.mateju.vhdt.vhdlsupport.VHDLDataObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The VHDL files of a project, each map keyed by the lower-case entity name.
 * The maps are filled by the refresh task while dialogs read them, so they are concurrent.
 */
public class ProjectStructure {

    private final Map<String, VHDLDataObject> entities = new ConcurrentHashMap<>();
    private final Map<String, VHDLDataObject> testbenches = new ConcurrentHashMap<>();
    private final Map<String, VHDLDataObject> packages = new ConcurrentHashMap<>();

    public Map<String, VHDLDataObject> getEntities() {
        return entities;
    }

    public Map<String, VHDLDataObject> getTestbenches() {
        return testbenches;
    }

    public Map<String, VHDLDataObject> getPackages() {
        return packages;
    }

    /**
     * Empties all three maps.
     */
    public void clear() {
        entities.clear();
        testbenches.clear();
        packages.clear();
    }
}
