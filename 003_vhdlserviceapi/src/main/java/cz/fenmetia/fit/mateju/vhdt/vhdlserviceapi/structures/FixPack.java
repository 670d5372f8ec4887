package cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures;

/**
 * This class contains the data required for fixing an individual inconsistency
 *
 */
public class FixPack {
    /**
     * Not final, so the replacement text can be changed after the pack is created. The range it
     * applies to cannot.
     */
    private String fixedCode;
    private final Position removePosition;
    
    /**
     * The FixPack constructor
     * @param fixedCode the string representation of inconsistent entity's part, which needs to be modified
     * @param fixRange range representing the position and length of fixed code in entity, analogical to replace() in String
     */
    public FixPack(String fixedCode, Position fixRange) {
        this.fixedCode = fixedCode;
        // The range is stored under the name removePosition. It may be null, as in the fallback
        // InconsistencyService.
        this.removePosition = fixRange;
    }

    /**
     * Get the string representation of inconsistent entity's part, which needs to be modified
     * @return the string representation of inconsistent entity's part, which needs to be modified 
     */
    public String getFixedCode() {
        return fixedCode;
    }

    /**
     * Set the string representation of inconsistent entity's part, which needs to be modified 
     * @param fixedCode the string representation of inconsistent entity's part, which needs to be modified
     */
    public void setFixedCode(String fixedCode) {
        this.fixedCode = fixedCode;
    }

    /**
     * Get position and length of the fixed code in inconsistent entity file
     * @return the position an length of the fixed code in inconsistent entity file
     */
    public Position getRemovePosition() {
        return removePosition;
    }

    
       
}
