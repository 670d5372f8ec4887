package cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures;

import java.util.Map;

/**
 * This class represents a component declaration in VHDL code
 * <div>
 * Note: Declaration could be only at one file. Unlike instantiation.
 * </div>
 */
public class Declaration {
    private final String componentName;
    private final Map<String, Generic> generics;
    private final Map<String, Port> ports;    
    
    /**
     *
     * @param componentName the component's name
     * @param generics the generics of the component
     * @param ports the component's ports 
     */
    public Declaration(String componentName, Map<String, Generic> generics, Map<String, Port> ports) {
        this.componentName = componentName;
        // Both maps are stored by reference, so later changes made through the caller's maps are
        // visible here.
        this.generics = generics;
        this.ports = ports;
    }

    /**
     * Get name of the declaration
     * @return the declaration's name
     */
    public String getComponentName() {
        return componentName;
    }   

    /**
     * Get the declaration's generics
     * @return the declaration's generics
     */
    public Map<String, Generic> getGenerics() {
        return generics;
    }

    /**
     * Get the declaration's ports
     * @return the declaration's ports
     */
    public Map<String, Port> getPorts() {
        return ports;
    }       

    @Override
    public String toString() {
        return "dec.: " + componentName;
    }

    @Override
    public int hashCode() {
        int hash;
        // The hash uses only the component name and is case-sensitive. A null componentName makes
        // this throw NullPointerException.
        hash = componentName.hashCode() * 13; 
        
        return hash;
    }

    @Override
    public boolean equals(Object that) {
        if ( this == that ) return true;
        if ( !(that instanceof Declaration) ) return false;
        Declaration thatDeclaration = (Declaration)that;
        // Equality is decided by the component name alone. Two declarations with the same component
        // name are equal whatever their generics and ports.
        return this.componentName.equals(thatDeclaration.componentName);        
    }     
    
}
