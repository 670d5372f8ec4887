package cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures;

import java.util.Map;

/**
 * This class represents a component instantiation in VHDL code
 * <div>
 * Note: Instantiation could be at multiple files. Unlike declaration.
 * </div>
 */
public class Instantiation {
    private final String instantiationName;
    private final String componentName;
    private final Map<String, SignalMap> genericMap;
    private final Map<String, SignalMap> portMap;    
    
    /**
     *
     * @param instantiationName the instantiation's name
     * @param componentName the component's name
     * @param genericMap the generic mapping of the instantiated component
     * @param portMap the port mapping of the instantiated component
     */
    public Instantiation(String instantiationName, String componentName, Map<String, SignalMap> genericMap, Map<String, SignalMap> portMap) {
        this.instantiationName = instantiationName;
        this.componentName = componentName;
        this.genericMap = genericMap;
        this.portMap = portMap;
    }

    /**
     * Get instantiation name
     * @return instantiation name
     */
    public String getInstantiationName() {
        return instantiationName;
    }

    /**
     * Get instantiated component name
     * @return instantiated component name
     */
    public String getComponentName() {
        return componentName;
    }      

    /**
     * Get the generic mapping of the instantiated component
     * @return the generic mapping of the instantiated component
     */
    public Map<String, SignalMap> getGenericMap() {
        return genericMap;
    }
    
    /**
     * Get the port mapping of the instantiated component
     * @return the port mapping of the instantiated component
     */
    public Map<String, SignalMap> getPortMap() {
        return portMap;
    }

    @Override
    public String toString() {
        return instantiationName + " : " + componentName;
    }   

    /**
     * Get the instantiation expression as a string that can be printed in multiline or singleline table cell or saved in file
     * @param longestLength the maximum length of a single signal mapping in generic or port map
     * @param genericsInline whether the generic map expression, containing individual maps separated by commas and returns, would be in a row or in multiple lines
     * @param portsInline same as genericsInline but for port map
     * @return printable instantiation expression
     */
    public String toPrintableString(int longestLength, boolean genericsInline, boolean portsInline) {
        String inst;
        inst = getInstantiationName() + " : " + getComponentName();
        // Each map section is omitted when its map is empty. Example: no generics and one port
        // gives "u1 : adder\nport map(...);".
        if (!genericMap.isEmpty()) {
            inst += "\ngeneric map(" + printableMap(getGenericMap(), longestLength, genericsInline) + ")";
        }
        if (!portMap.isEmpty()) {
            inst += "\nport map(" + printableMap(getPortMap(), longestLength, portsInline) + ")";
        }
        inst += ";";

        return inst;
    }

    /**
     * Get the instantiation mapping (generic or port) as a string that can be printed in multiline or singleline table cell or saved in file
     * <div>
     * Used internally in toPrintableString() method
     * </div>
     * @param map the signal mapping which printable representation should be returned
     * @param longestLength the maximum length of a single signal mapping in generic or port map
     * @param inline whether the signal map expression, containing individual maps separated by commas and returns, should be in a row or in multiple lines
     * @return printable signal mapping
     */    
    public static String printableMap(Map<String, SignalMap> map, int longestLength, boolean inline) {
        // The entry order follows map.values(), so the output order depends on the Map
        // implementation passed in.
        StringBuilder mapStr = new StringBuilder();

        if (inline) {
            for (SignalMap sMap : map.values()) {
                mapStr.append(sMap.toPrintableString());
                mapStr.append(", ");
            }
            // Drops the trailing ", ". With printable entries A and B the result is "A, B". An
            // empty map yields "" because the length check skips the delete.
            if (mapStr.length() > 0) {
                mapStr.delete(mapStr.length() - 2, mapStr.length());
            }
        } else {
            for (SignalMap sMap : map.values()) {
                mapStr.append("\n        ");
                mapStr.append(sMap.toPrintableString(longestLength));
                mapStr.append(",");
            }
            if (mapStr.length() > 0) {
                // Drops the trailing comma and adds a newline so the closing parenthesis starts
                // its own line. Example: "\n        A,\n        B\n". longestLength is only used
                // in this multi-line form.
                mapStr.deleteCharAt(mapStr.length() - 1);
                mapStr.append("\n");
            }
        }

        return mapStr.toString();
    }    

    @Override
    public int hashCode() {
        int hash;
        // The hash uses the instance label only, not the component name. Two instances with the
        // same label are equal even when they instantiate different components.
        hash = instantiationName.hashCode() * 13;
        
        return hash;
    }

    @Override
    public boolean equals(Object that) {
        if ( this == that ) return true;
        if ( !(that instanceof Instantiation) ) return false;
        Instantiation thatInstantiation = (Instantiation)that;
        return this.instantiationName.equals(thatInstantiation.instantiationName);        
    }         
    
}
