package cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures;

/**
 * This interface represents an object with a name property
 *
 */
public interface Named {
    /**
     * Implementers must supply the name. This interface declares nothing else.
     */
    public String getName();

}
