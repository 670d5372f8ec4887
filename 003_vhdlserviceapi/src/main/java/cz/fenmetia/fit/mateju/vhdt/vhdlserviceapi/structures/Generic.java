package cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures;

/**
 * This class represents a generic of an entity or a component in VHDL code
 * 
 */
public class Generic extends Signal {

    /**
     * The Generic constructor
     * @param name the generic's name
     * @param type the generic's type
     * @param value the generic's default value
     */
    public Generic(String name, String type, String value) {
        super(name, type, value);
    }

}
