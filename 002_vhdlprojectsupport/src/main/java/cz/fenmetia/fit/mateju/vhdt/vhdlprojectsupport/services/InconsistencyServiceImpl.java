/*
 * Applies fixes for the inconsistencies the user checked, one entity file at a time, by rewriting
 * its source text. Checked items lacking a fix get one from fixInconsistency, which dispatches on
 * the relationship kind (ED, EI or ES) to VHDLCodeBuilder. The fixes are then sorted, spliced into
 * the file text, and the file is overwritten, after which its VHDLDataObject recreates its
 * structure. Unchecked items are left alone, and an entity with nothing checked is not rewritten.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.services;

import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.builders.VHDLCodeBuilder;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.services.InconsistencyService;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.EDInconsistency;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.EIInconsistency;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.ESInconsistency;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.FixPack;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Inconsistency;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.InconsistentEntity;
import cz.fenmetia.fit.mateju.vhdt.vhdlsupport.VHDLDataObject;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = InconsistencyService.class)
public class InconsistencyServiceImpl extends InconsistencyService {
            
    @Override
    public void fixAndStoreInconsistencies(List<InconsistentEntity> inconsistentEntities) {
        for (InconsistentEntity ent : inconsistentEntities) {
            List<Inconsistency> checkedFixedSortedInconsistencies = new ArrayList<Inconsistency>();
            for (Inconsistency inc : ent.getInconsistencies()) {
                if (inc.isChecked()) {
                    // An existing fix pack is reused as is; only missing ones are computed here.
                    if (inc.getFixPack() == null)
                        inc.setFixPack(fixInconsistency(inc));
                    checkedFixedSortedInconsistencies.add(inc);
                }
            }
            if (!checkedFixedSortedInconsistencies.isEmpty()) {
                /* sorted by remove position, highest first, so earlier offsets stay valid while replacing */
                Collections.sort(checkedFixedSortedInconsistencies, new Comparator<Inconsistency>() {
                    @Override
                    public int compare(Inconsistency o1, Inconsistency o2) {
                        if (o1.equals(o2))
                            return 0;
                        if (o1.getFixPack().getRemovePosition() == null
                                || o2.getFixPack().getRemovePosition() == null)
                            return -1;
                        long o1rp = o1.getFixPack().getRemovePosition().getFrom();
                        long o2rp = o2.getFixPack().getRemovePosition().getFrom();
                        // At equal start offsets, Boolean.compare puts non-ED items before ED
                        // ones, since false sorts before true.
                        if (o1rp == o2rp)
                            return Boolean.compare(
                                    o1.getRelationship() == Inconsistency.InconsistencyRelationship.ED,
                                    o2.getRelationship() == Inconsistency.InconsistencyRelationship.ED);
                        // Reversed order: the larger start offset compares as smaller and comes
                        // first, so offsets 120 and 40 are applied as 120, then 40.
                        if (o1rp < o2rp)
                            return 1;
                        return -1;
                    }
                });
                try {
                    // The whole file is read into one buffer; every replace works on this buffer,
                    // and it is written back only once at the end.
                    StringBuilder fixedCode = new StringBuilder(ent.getEntityFOB().asText());
                    for (Inconsistency inc : checkedFixedSortedInconsistencies) {
                        FixPack fixPack = inc.getFixPack();
                        String begin = "";
                        if (inc.getType().equals(Inconsistency.InconsistencyType.MISSING)) /* insert code into new line */
                            begin = "\n";
                        String end = "";
                        if (inc.getRelationship().equals(Inconsistency.InconsistencyRelationship.EI)) /* instantiation is followed by a new line */
                            end = "\n";
                        // Replaces the range from-to with the fix text plus its optional padding;
                        // for example a MISSING EI fix with from and to both 50 inserts newline,
                        // code, newline at offset 50.
                        fixedCode.replace((int)fixPack.getRemovePosition().getFrom(), 
                                (int)fixPack.getRemovePosition().getTo(), begin + fixPack.getFixedCode() + end);  
                    }
                    // Written back in the default encoding that asText read the file in.
                    try (DataOutputStream dos =
                            new DataOutputStream(ent.getEntityFOB().getOutputStream())) {
                        dos.write(fixedCode.toString().getBytes());
                    }
                    // Reparsing after the write keeps the in-memory structure in step with the new
                    // file text.
                    VHDLDataObject obj = (VHDLDataObject)DataObject.find(ent.getEntityFOB());
                    obj.recreateStructure();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }        
        }
    }
    
    @Override
    public FixPack fixInconsistency(Inconsistency inconsistency) {
        // Each cast relies on the relationship value matching the concrete subclass of the
        // inconsistency.
        switch (inconsistency.getRelationship()) {
            case ED:
                return fixEDInconsistency((EDInconsistency)inconsistency);
            case EI:
                return fixEIInconsistency((EIInconsistency)inconsistency);
            case ES:
                return fixESInconsistency((ESInconsistency)inconsistency);
            // Any other relationship gets an empty fix with a null remove position.
            default:
                return new FixPack("", null);
        }
    }    
    
    private FixPack fixEDInconsistency(EDInconsistency inconsistency) {
        FixPack fixPack;
        // DIFFERING rewrites the existing declaration; any other type adds a new one, in both
        // cases from the component name and the two entity files.
        if (inconsistency.getType().equals(Inconsistency.InconsistencyType.DIFFERING)) {
            fixPack = VHDLCodeBuilder.getInstance().fixDeclaration(inconsistency.getDeclaration().getComponentName(),
                    inconsistency.getDeclarationEntityFOB(), inconsistency.getEntityFOB()); 
        } else {
            fixPack = VHDLCodeBuilder.getInstance()
                .addDeclaration(inconsistency.getDeclaration().getComponentName(),
                        inconsistency.getDeclarationEntityFOB(), inconsistency.getEntityFOB());
        }
        return fixPack;
    }
    
    private FixPack fixEIInconsistency(EIInconsistency inconsistency) {
        FixPack fixPack;
        if (inconsistency.getType().equals(Inconsistency.InconsistencyType.DIFFERING)) {
            // DIFFERING corrects the existing instantiation, otherwise a new instantiation is
            // generated from the inconsistency.
            fixPack = VHDLCodeBuilder.getInstance().fixInstantiation(inconsistency); 
        } else {
            fixPack = VHDLCodeBuilder.getInstance().addInstantiation(inconsistency);
        }
        return fixPack;
    }
    
    private FixPack fixESInconsistency(ESInconsistency inconsistency) {
        // Signal inconsistencies always get added signals, whatever their type.
        return VHDLCodeBuilder.getInstance().addSignals(inconsistency);     
    }
}
