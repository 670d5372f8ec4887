package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.builders;

import cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport.uicomponents.TemplateChooserPanel;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.VHDTConstants;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.EIInconsistency;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.ESInconsistency;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Entity;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.FixPack;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Instantiation;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Named;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Position;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Signal;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.SignalMap;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Type;
import cz.fenmetia.fit.mateju.vhdt.vhdlsupport.parser.VHDLParser;
import cz.fenmetia.fit.mateju.vhdt.vhdlsupport.parser.VHDLParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Tato třida implementuje API sestavujici retezce predstavujici komponenty, 
 * signaly, instance, mapy generik a portu, entitu...
 * 
 * @see VHDLParser
 */
public final class VHDLCodeBuilder {
    
    private static final Logger logger = Logger.getLogger(VHDLCodeBuilder.class.getName());
    
    private static final String universalGap = "    "; // univerzalni odsazeni kódu
    private static VHDLCodeBuilder codeBuilder; // singleton
    
    private VHDLCodeBuilder() {}
    
    /** 
     * Jednediný způsob pro získání kódového buildru je přes tuto metodu. 
     * Synchronizováno kvůli bezpečnosti. 
     * <br><br>
     * Návrhový vzor singleton.
     * 
     * @return kódový builder - vždy stejná instance
     */
    public static synchronized VHDLCodeBuilder getInstance() {
        // Creation is lazy, and synchronization keeps it to one instance. The builder holds no
        // per-call state in fields; addInstantiation and fixInstantiation do write back into the
        // inconsistency passed in.
        if (codeBuilder == null) {
            codeBuilder = new VHDLCodeBuilder();
        }
        return codeBuilder;
    }
    
    /**
     * Vytvoření nové komponenty a přidání "component" klíčového slova.
     * 
     * @param declarationName jméno deklarace
     * @param originalEntity FileObject obsahující originální entitu
     * @param entityIn FileObject kam chceme deklaraci vložit
     * @return FixPack struktura obsahující vytvořenou deklaraci
     * 
     * @see FixPack
     */
    public FixPack addDeclaration(
            String declarationName, 
            FileObject originalEntity, 
            FileObject entityIn) {
        
        StringBuilder whatEntity = new StringBuilder();
        Position what;
        Position where;
        
        try {
            whatEntity.append(originalEntity.asText());
            VHDLParser parser = new VHDLParser(FileUtil.toFile(originalEntity));
            what = parser.getEntityPosition();
            parser.closeStream();
            parser = new VHDLParser(FileUtil.toFile(entityIn));
            where = parser.getArchitecturePosition();
            where.setTo(where.getFrom()); // vloží se na začátek pozice architektury
            parser.closeStream();
        } catch (VHDLParserException e) {
            // On a parser or I/O error the result is an empty text with a null position.
            parserError(e);
            return new FixPack("", null);
        } catch (IOException e) {
            parserIOError(e);
            return new FixPack("", null);
        }
        
        /*
         * vloží text entity obalený klíčovými slovy
         * - component [entita] component;
         */
        String declaration = applyGap(
                where.getGap() + "component " +
                whatEntity.substring((int)what.getFrom(), (int)what.getTo()) +
                " component;", where.getGap());
        
        return new FixPack(declaration, where);
    }
    
    /**
     * Vytvoření nové komponenty a přepsání staré.
     * 
     * @param declarationName jméno deklarace
     * @param originalEntity FileObject obsahující originální entitu
     * @param entityIn FileObject kam chceme deklaraci vložit
     * @return FixPack struktura obsahující vytvořenou deklaraci
     * 
     * @see FixPack
     */
    public FixPack fixDeclaration(
            String declarationName, 
            FileObject originalEntity, 
            FileObject entityIn) {
        
        StringBuilder whatEntity = new StringBuilder();
        Position what;
        Position where;
        
        try {
            whatEntity.append(originalEntity.asText());
            VHDLParser parser = new VHDLParser(FileUtil.toFile(originalEntity));
            what = parser.getEntityPosition();
            parser.closeStream();
            parser = new VHDLParser(FileUtil.toFile(entityIn));
            where = parser.getDeclarationPosition(declarationName);
            parser.closeStream();
        } catch (VHDLParserException e) {
            parserError(e);
            return new FixPack("", null);
        } catch (IOException e) {
            parserIOError(e);
            return new FixPack("", null);
        }
        
        String declaration = applyGap(
                where.getGap() + "component " +
                whatEntity.substring((int)what.getFrom(), (int)what.getTo()) +
                " component;", where.getGap());
        
        return new FixPack(declaration, where);
    }

    /**
     * Metoda předpokládá že máme určeno co přidat a kam se to nachází,
     * ukládá výsledek do strukutry FixPacku.
     * 
     * @param inc inkonzistence, kterou chceme opravit
     * @return FixPack struktura obsahující vytvořené signály
     * 
     * @see FixPack
     */
    public FixPack addSignals(ESInconsistency inc) {
        Position where;
        try {
            VHDLParser parser = new VHDLParser(
                    FileUtil.toFile(inc.getEntityFOB()));
            where = parser.getDeclarationEndPosition(inc.getComponent().getEntityName());
            parser.closeStream();
        } catch (VHDLParserException e) {
            parserError(e);
            return new FixPack("", null);
        } catch (IOException e) {
            parserIOError(e);
            return new FixPack("", null);
        }
        StringBuilder signals = new StringBuilder();
        // All names are padded to the longest one so the declarations line up. For example "clk"
        // and "data_in" give a width of 7. An empty list gives 0 and an empty result.
        int longestLength = longestLength(inc.getSignalsToAdd());
        for (Signal signal: inc.getSignalsToAdd()) {
            signals.append(signal.toPrintableString(longestLength));
            signals.append("\n");
        }
        // With nothing to add the text is empty, but the position is still returned.
        String sigs = "";
        if (signals.length() > 0) {
            signals.deleteCharAt(signals.length()-1); // odstraní poslední "\n"
            sigs = applyGap(where.getGap() + signals.toString(), where.getGap());
        }
        return new FixPack(sigs, where);
    }
    
    /**
     * Metoda předpokládá že máme určeno co přidat a kam se to nachází,
     * ukládá výsledek do strukutry FixPacku.
     * 
     * @param inc inkonzistence, kterou chceme opravit
     * @return FixPack struktura obsahující vytvořenou instanci
     * 
     * @see FixPack
     */
    public FixPack addInstantiation(EIInconsistency inc) {
        Position where;
        try {
            VHDLParser parser = new VHDLParser(
                    FileUtil.toFile(inc.getEntityFOB()));
            where = parser.getArchitecturePosition();
            where.setFrom(where.getTo());
            parser.closeStream();
        } catch (VHDLParserException e) {
            parserError(e);
            return new FixPack("", null);
        } catch (IOException e) {
            parserIOError(e);
            return new FixPack("", null);
        }
        where.setGap(universalGap);
        boolean genericsInRow = true;
        boolean portsInRow = false;
        // Defaults are generics on one row and ports one per line. They are written back into the
        // inconsistency, so later calls with the same object reuse the same layout.
        if (inc.isGenericsInRow() == null) {    // neurčeno - použije se výchozí hodnota
            inc.setGenericsInRow(genericsInRow);
        } else {
            genericsInRow = inc.isGenericsInRow();
        }
        if (inc.isPortsInRow() == null) {       // neurčeno - použije se výchozí hodnota
            inc.setPortsInRow(portsInRow);
        } else {
            portsInRow = inc.isPortsInRow();
        }
        int longestLength = longestLength(
                inc.getInstantiation().getGenericMap().values(), 
                inc.getInstantiation().getPortMap().values());
        
        String inst = applyGap(where.getGap() + 
                inc.getInstantiation().toPrintableString(
                    longestLength, genericsInRow, portsInRow),
            where.getGap());
        
        return new FixPack(inst, where);
    }
    
    /**
     * Metoda předpokládá že máme určeno co přidat a kam se to nachází,
     * ukládá výsledek do strukutry FixPacku.
     * 
     * @param inc inkonzistence, kterou chceme opravit
     * @return FixPack struktura obsahující opravenou instanci
     * 
     * @see FixPack
     */
    public FixPack fixInstantiation(EIInconsistency inc) {
        Position where;
        try {
            VHDLParser parser = new VHDLParser(
                    FileUtil.toFile(inc.getEntityFOB()));
            where = parser.getInstantiationPosition(
                    inc.getInstantiation().getInstantiationName(), 
                    inc.getInstantiation().getComponentName());
            parser.closeStream();
        } catch (VHDLParserException e) {
            parserError(e);
            return new FixPack("", null);
        } catch (IOException e) {
            parserIOError(e);
            return new FixPack("", null);
        }
        
        // These are copies, so the instantiation held by the inconsistency keeps its maps.
        // Removals run before additions, so a name in both lists ends up with the added mapping.
        // Added keys are lowercased, and a key that is already there keeps its place in the order.
        Map<String, SignalMap> fixedGens =
                new LinkedHashMap<>(inc.getInstantiation().getGenericMap());
        Map<String, SignalMap> fixedPorts =
                new LinkedHashMap<>(inc.getInstantiation().getPortMap());
        // Keys to remove must already be in the map's key form, because they are used as given and
        // not lowercased.
        for (String key: inc.getGenericsToRemove()) {
            fixedGens.remove(key);
        }
        for (String key: inc.getPortsToRemove()) {
            fixedPorts.remove(key);
        }
        for (SignalMap map: inc.getGenericsToAdd()) {
            fixedGens.put(map.getName().toLowerCase(), map);
        }
        for (SignalMap map: inc.getPortsToAdd()) {
            fixedPorts.put(map.getName().toLowerCase(), map);
        }
        Instantiation fixedInst = new Instantiation(
                inc.getInstantiation().getInstantiationName(), 
                inc.getInstantiation().getComponentName(),
                fixedGens, fixedPorts);
        
        boolean genericsInRow = true;
        boolean portsInRow = false;
        // Same defaults and write-back as in addInstantiation.
        if (inc.isGenericsInRow() == null) {    // neurčeno - použije se výchozí hodnota
            inc.setGenericsInRow(genericsInRow);
        } else {
            genericsInRow = inc.isGenericsInRow();
        }
        if (inc.isPortsInRow() == null) {       // neurčeno - použije se výchozí hodnota
            inc.setPortsInRow(portsInRow);
        } else {
            portsInRow = inc.isPortsInRow();
        }
        // The width comes from the maps after the edit, so removed names no longer widen the
        // columns and added names do.
        int longestLength = longestLength(
                fixedGens.values(), 
                fixedPorts.values());
        
        String inst = applyGap(where.getGap() + 
                fixedInst.toPrintableString(
                    longestLength, genericsInRow, portsInRow),
            where.getGap());
        
        return new FixPack(inst, where);
    }
    
    /**
     * Obecna metoda vytvarejici kompletni testbench. Využívá najvíce 
     * nezávislost poměrně obecných metod v kódovém builderu.
     * 
     * @param tbName jméno testbenche
     * @param entity dekódovaná entita k testovaní
     * @param entityFOB file object nese zdrojově kód originální entity 
     *                  kterou vložíme do testbenche
     * @param testbench FileObject obsahující předpřipravený "generic" testbench,
     *                  který upravíme
     * @return vytvořený testbench v textovém vyjádření
     * 
     * @see Entity
     */
    public String createTestbench(
            String tbName, Entity entity, 
            FileObject entityFOB, FileObject testbench) {
        
        List<Position> positions = new ArrayList<>();
        StringBuilder code;
        
        try {
            code = new StringBuilder(testbench.asText());
            VHDLParser parser = new VHDLParser(FileUtil.toFile(testbench));
            // The backward pass below is only correct if the parser returns the marks in ascending
            // order of offset. Each replacement changes the length of the text after its own
            // start, so only marks further on would move. For example, swapping a 5-character mark
            // at 10 for a 20-character name moves a mark at 40 to 55.
            parser.getMarkPositions(positions);
            parser.closeStream();
        } catch (VHDLParserException e) {
            // Any failure to read or parse the template yields an empty testbench.
            parserError(e);
            return "";
        } catch (IOException e) {
            parserIOError(e);
            return "";
        }
        
        // změní pořadi tak prvky s vyšší pozicí jsou první
        Collections.reverse(positions);
        
        /* pro každou pozici vloží sequenci do testbenche
         * - to aby se poziceni zachovalo i po vložení dat
         */
        for (Position pos: positions) {
            
            // značka začínající @ se pouze odstraní
            if (pos.getMark().startsWith("@")) {
                
                // A mark starting with "@" is dropped without inserting anything. The other marks
                // are compared case-insensitively, and a mark matching none of them is left in the
                // code.
                removeGlobal(pos, code);
            } else 
            // jedná se o jméno testované entity
            if (pos.getMark().equalsIgnoreCase(
                    VHDTConstants.MARK_ENTITY_NAME.getName())) {
                
                // vložení jména testovací entity
                insertName(entity.getEntityName(), pos, code);
            } else
            // jedná se o jméno testbenche
            if (pos.getMark().equalsIgnoreCase(
                    VHDTConstants.MARK_TB_NAME.getName())) {
                
                // vložení jména tesbenche
                insertName(tbName, pos, code);
            } else
            // jedná se o komponentu
            if (pos.getMark().equalsIgnoreCase(
                    VHDTConstants.MARK_COMPONENT.getName())) {
                
                insertComponent(entityFOB, pos, code);
            } else
            // jedná se o signály
            if (pos.getMark().equalsIgnoreCase(
                    VHDTConstants.MARK_SIGNALS.getName())) {
                
                insertSignals(entity, pos, code);
            } else
            // jedná se o instanci
            if (pos.getMark().equalsIgnoreCase(
                    VHDTConstants.MARK_INSTANCE.getName())) {
                
                insertInstance(entity, pos, code);
            } else
            // jedná se o porty
            if (pos.getMark().equalsIgnoreCase(
                    VHDTConstants.MARK_PORT_MAP.getName())) {
                
                insertPortMap(entity, pos, code, false);
            } else
            // jedná se o porty na jednom řádku
            if (pos.getMark().equalsIgnoreCase(
                    VHDTConstants.MARK_PORT_MAP_INLINE.getName())) {
                
                insertPortMap(entity, pos, code, true);
            } else
            // jedná se o generika
            if (pos.getMark().equalsIgnoreCase(
                    VHDTConstants.MARK_GENERIC_MAP.getName())) {
                
                insertGenericMap(entity, pos, code, false);
            } else
            // jedná se o generika na jednom řádku
            if (pos.getMark().equalsIgnoreCase(
                    VHDTConstants.MARK_GENERIC_MAP_INLINE.getName())) {
                
                insertGenericMap(entity, pos, code, true);}
        }
        
        // Any name marks still left, for example in comments, are replaced here after all
        // positional marks. This replacement is case-sensitive.
        return insertNamesIntoComments(entity.getEntityName(), tbName, code);
    }
    
    // smaže značku
    private void removeGlobal(Position pos, StringBuilder code) {
        // Positions are long and are cast to int, which covers any text a StringBuilder can hold.
        code.delete((int)pos.getFrom(), (int)pos.getTo());
    }
    
    // smaže značku a vloží dodané jméno
    private void insertName(String name, Position pos, StringBuilder code) {
        code.replace((int)pos.getFrom(), (int)pos.getTo(), name);
    }
    
    // smaže značku a vloží komponentu
    private void insertComponent(
            FileObject entityFOB, Position pos, StringBuilder code) {
        
        StringBuilder whatEntity = new StringBuilder();
        Position what;
        
        try {
            whatEntity.append(entityFOB.asText());
            VHDLParser parser = new VHDLParser(FileUtil.toFile(entityFOB));
            what = parser.getEntityPosition();
            parser.closeStream();
        } catch (VHDLParserException e) {
            // On failure the mark is left in the code unchanged.
            parserError(e);
            return;
        } catch (IOException e) {
            parserIOError(e);
            return;
        }
        
        // No gap is prepended here, because the text replaces the mark in place and keeps whatever
        // stands before the mark on its line.
        String component = applyGap(
                "component " +
                whatEntity.substring((int)what.getFrom(), (int)what.getTo()) +
                " component;", pos.getGap());
        
        code.replace((int)pos.getFrom(), (int)pos.getTo(), component);
    }
    
    // smaže značku a vloží signály
    private void insertSignals(
            Entity entity, Position pos, StringBuilder code) {
        
        StringBuilder signals = new StringBuilder();
        // One signal is written per port of the entity, padded to the longest port name.
        int longestLength = longestLength(entity.getPorts().values());
        
        for (Signal signal: entity.getPorts().values()) {
            signals.append(signal.toPrintableString(longestLength));
            signals.append("\n");
        }
        String sigs = "";
        if (signals.length() > 0) {
            signals.deleteCharAt(signals.length()-1); // odstraní poslední "\n"
            sigs = applyGap(signals.toString(), pos.getGap());
        }
        
        code.replace((int)pos.getFrom(), (int)pos.getTo(), sigs);
    }
    
    // smaže značku a vloží instanci
    private void insertInstance(
            Entity entity, Position pos, StringBuilder code) {
        boolean genericsInRow = true;
        boolean portsInRow = false;
        // The instance is named "i_" plus the entity name, for example "i_counter". Generics go on
        // one row and ports one per line.
        Instantiation inst = 
                buildInstantiation("i_"+entity.getEntityName(), entity);
        int longestLength =
                longestLength(inst.getGenericMap().values(), inst.getPortMap().values());
        String instantiation = applyGap(
                inst.toPrintableString(
                    longestLength, genericsInRow, portsInRow),
                pos.getGap());
        
        code.replace((int)pos.getFrom(), (int)pos.getTo(), instantiation);
    }
    
    // smaže značku a vloží mapu generik
    private void insertGenericMap(Entity entity, Position pos, StringBuilder code, boolean inline) {
        Instantiation inst = 
                buildInstantiation("i_"+entity.getEntityName(), entity);
        int longestLength = longestLength(inst.getGenericMap().values());
        String genericMap = applyGap(
                "generic map(" +
                Instantiation.printableMap(inst.getGenericMap(), longestLength, inline) +
                ")", pos.getGap());
        
        code.replace((int)pos.getFrom(), (int)pos.getTo(), genericMap);
    }
    
    // smaže značku a vloží mapu portů
    private void insertPortMap(Entity entity, Position pos, StringBuilder code, boolean inline) {
        Instantiation inst = 
                buildInstantiation("i_"+entity.getEntityName(), entity);
        int longestLength = longestLength(inst.getPortMap().values());
        String portMap = applyGap(
                "port map(" +
                Instantiation.printableMap(inst.getPortMap(), longestLength, inline) +
                ")", pos.getGap());
        
        code.replace((int)pos.getFrom(), (int)pos.getTo(), portMap);
    }
    
    // vyrobí instanci entity, kde je každé generikum a port mapováno na stejnojmenný signál
    private Instantiation buildInstantiation(String instName, Entity entity) {
        // Each generic and port is mapped to a signal of the same name. Keys are lowercased, and
        // LinkedHashMap keeps the entity's iteration order.
        Map<String, SignalMap> genMap = new LinkedHashMap<>();
        Map<String, SignalMap> portMap = new LinkedHashMap<>();
        for (Signal sig: entity.getGenerics().values()) {
            genMap.put(sig.getName().toLowerCase(), 
                    new SignalMap(sig.getName(), sig.getName()));
        }
        for (Signal sig: entity.getPorts().values()) {
            portMap.put(sig.getName().toLowerCase(), 
                    new SignalMap(sig.getName(), sig.getName()));
        }
        
        return new Instantiation(instName, entity.getEntityName(), genMap, portMap);
    }
    
    // nahradí zbylé značky jmen (např. v komentářích) skutečnými jmény
    private String insertNamesIntoComments(
            String entityName, String tbName, StringBuilder codeSB) {
        
        String code = codeSB.toString();
        // The mark names are used as regular-expression patterns here.
        code = code.replaceAll(
                Matcher.quoteReplacement(VHDTConstants.MARK_ENTITY_NAME.getName()), entityName);
        code = code.replaceAll(
                Matcher.quoteReplacement(VHDTConstants.MARK_TB_NAME.getName()), tbName);
        
        return code;
    }
    
    /** 
     * Vytvoří novou entitu ze šablony - odstraní anotace a nahradí
     * značky hodnotami zadanými v panelu.
     * 
     * @param template templata (FileObject)
     * @param tp TemplateChooserPanel instace obsahující vstupní data k nahrazení
     * @return dvouprvkové pole, prvni jméno souboru, druhý obsah
     * 
     * @see TemplateChooserPanel
     */
    public String[] createNewEntity(FileObject template, TemplateChooserPanel tp) {
        // If reading the template fails, the template's name and empty content are returned. A
        // parser failure returns null instead.
        String[] retVal = {template.getName(), ""};
        StringBuilder code;
        try {
            code = new StringBuilder(template.asText());
        } catch (IOException e) {
            stringBuilderError(e);
            return retVal;
        }
        
        List<Position> annotPositions = new ArrayList<>();
        try {
            VHDLParser parser = 
                    new VHDLParser(FileUtil.toFile(template));
            parser.getAnnotationPositions(annotPositions);
            parser.closeStream();
        } catch (VHDLParserException e) {
            parserError(e);
            return null;
        } catch (IOException e) {
            parserIOError(e);
            return null;
        }

        // Annotations are removed from the highest offset down so the offsets still waiting to be
        // used stay valid, the same as with the testbench marks.
        Collections.reverse(annotPositions);
        for (Position pos: annotPositions) {
            removeGlobal(pos, code);
        }

        String newEntity = code.toString();
        
        for (Map.Entry<String, String> ent: tp.getDollarMarks().entrySet()) {
            // The "(?i)" flag makes each dollar mark match regardless of case. Every occurrence is
            // replaced with the new name the panel gives for the mark's value.
            newEntity = newEntity.replaceAll("(?i)"+Matcher.quoteReplacement(ent.getKey()),
                    Matcher.quoteReplacement(tp.getNewName(ent.getValue())));
        }
        
        // The panel's entity name overrides the file name only when it is not empty.
        if (!tp.getEntityName().isEmpty()) {
            retVal[0] = tp.getEntityName();
        }
        retVal[1] = newEntity;
        return retVal;
    }
    
    /**
     * Vkládá do souboru výčty (case) podle značek. Typy a signály
     * souboru načte do dodané entity.
     * 
     * @param entity dekódovaná entita k testovaní
     * @param file FileObject zpracovávaný, do kterého vkládáme
     * @return kód souboru po implementaci do něj
     */
    public String addCases(Entity entity, FileObject file) {
        StringBuilder code;
        try {
            code = new StringBuilder(file.asText());
        } catch (IOException e) {
            // Read and parse failures both return null.
            stringBuilderError(e);
            return null;
        }
        
        // The caller's entity gets its types and signals replaced by those parsed from this file.
        // Clearing first stops entries from an earlier file from surviving.
        entity.getTypes().clear();
        entity.getSignals().clear();
        List<Position> casePositions = new ArrayList<>();
        try {
            VHDLParser parser = 
                    new VHDLParser(FileUtil.toFile(file));
            parser.getCaseMarkPositions(casePositions);
            parser.getTypesAndSignals(entity.getTypes(), entity.getSignals());
            parser.closeStream();
        } catch (VHDLParserException e) {
            parserError(e);
            return null;
        } catch (IOException e) {
            parserIOError(e);
            return null;
        }
        
        // Cases are inserted from the highest offset down, because each insertion lengthens or
        // shortens the text after it.
        Collections.reverse(casePositions);
        for (Position pos: casePositions) {
            insertCase(pos, entity, code);
        }
        
        return code.toString();
    }
    
    // rozpozná značku ve tvaru typ=jméno{tělo} a vloží dle ní výčet
    private void insertCase(Position pos, Entity entity, StringBuilder code) {
        String mark = pos.getMark();
        // The mark must contain '=', '{' and '}' in that order. Each check uses the first
        // occurrence, so a body is cut at its first '}'.
        if (mark.indexOf('=') != -1 &&
                mark.indexOf('{') != -1 &&
                mark.indexOf('}') != -1 &&
                mark.indexOf('=') <= mark.indexOf('{') &&
                mark.indexOf('{') <= mark.indexOf('}')) {
            
            // The first character of the mark is skipped. The text up to '=' picks the variant,
            // and the rest, name{body}, is passed on.
            String caseType = mark.substring(1, mark.indexOf('='));
            mark = mark.substring(mark.indexOf('=') + 1);
            if (caseType.equalsIgnoreCase(
                    VHDTConstants.MARK_CASE.getName())) {
                
                String caseString = createCase(mark, entity, pos);
                code.replace((int)pos.getFrom(), (int)pos.getTo(), caseString);
            } else
            if (caseType.equalsIgnoreCase(
                    VHDTConstants.MARK_CASE_BODY.getName())) {
                
                String caseBodyString = createCaseBody(mark, entity, pos);
                code.replace(
                        (int)pos.getFrom(), (int)pos.getTo(), 
                        caseBodyString);
            } else {
                // An unrecognised variant or a malformed mark is only logged. The mark then stays
                // in the code as it was.
                String msg = NbBundle.getMessage(
                        VHDLCodeBuilder.class, "LOG_WARNING_BadCaseMarkFormat");
                logger.log(Level.WARNING, msg);
            }
            return;
        }
        String msg = NbBundle.getMessage(
                VHDLCodeBuilder.class, "LOG_WARNING_BadCaseMarkFormat");
        logger.log(Level.WARNING, msg);
    }
    
    // vytvoří celý příkaz case nad signálem (včetně "end case;")
    private String createCase(String mark, Entity entity, Position pos) {
        StringBuilder caseString = new StringBuilder();
        
        // An empty name yields an empty string, so the mark is removed with nothing in its place.
        String signalName = mark.substring(0, mark.indexOf('{'));
        if (signalName.isEmpty()) {
            String msg = NbBundle.getMessage(
                        VHDLCodeBuilder.class, "LOG_WARNING_BadCaseMarkFormat");
            logger.log(Level.WARNING, msg);
            return caseString.toString();
        }
        
        caseString.append("case ");
        caseString.append(signalName);
        caseString.append(" is\n");
        
        // Signals and types are looked up by lowercased name, matching how addCases fills the
        // entity.
        Signal sig = entity.getSignals().get(signalName.toLowerCase());
        // An unknown signal, or a type that is missing, an array or has no value, still produces
        // an empty "case ... is / end case;" shell in place of the mark.
        if (sig == null) {
            String msg = NbBundle.getMessage(
                        VHDLCodeBuilder.class, "LOG_WARNING_UnknownSignal");
            logger.log(Level.WARNING, msg);
            caseString.append(pos.getGap());
            return caseString.append("end case;").toString();
        }

        Type type = entity.getTypes().get(sig.getType().toLowerCase());
        if (type == null || type.isArray()) {
            String msg = NbBundle.getMessage(
                        VHDLCodeBuilder.class, "LOG_WARNING_UnknownType");
            logger.log(Level.WARNING, msg);
            caseString.append(pos.getGap());
            return caseString.append("end case;").toString();
        }
        
        String value = type.getValue();
        if (value.isEmpty()) {
            String msg = NbBundle.getMessage(
                        VHDLCodeBuilder.class, "LOG_WARNING_BadCaseMarkFormat");
            logger.log(Level.WARNING, msg);
            caseString.append(pos.getGap());
            return caseString.append("end case;").toString();
        }
        
        // The type value is assumed to be wrapped in parentheses. For example "(idle, run, done)"
        // gives the branches idle, run, done and others. Trimming removes spaces after the commas.
        value = value.substring(1, value.length()-1); // odstraní "(" a ")"
        String[] values = value.split(","); // rozdělí na jednotlivé stavy
        List<String> vals = new ArrayList<>(Arrays.asList(values));
        vals.add("others");
        
        mark = mark.substring(mark.indexOf('{')+1, mark.indexOf('}'));
        
        for (String val: vals) {
            val = val.trim();
            // The first line, "case x is", gets no gap because it replaces the mark in place.
            // Every branch gets the mark's gap plus one universalGap, and "end case;" gets the
            // mark's gap alone.
            caseString.append(pos.getGap());
            caseString.append(universalGap);
            caseString.append("when ");
            caseString.append(val);
            caseString.append(" => ");
            caseString.append(mark);
            caseString.append("\n");
        }
        caseString.append(pos.getGap());
        caseString.append("end case;");
        
        return caseString.toString();
    }
    
    // kontroluje zdali známe daný typ a vytvoří jen část pro tělko
    // (tj. bez obalených v "case signal is ... end case;")
    private String createCaseBody(String mark, Entity entity, Position pos) {
        StringBuilder caseString = new StringBuilder();
        
        // An empty type name yields an empty string. A failure after that yields only the gap.
        String typeName = mark.substring(0, mark.indexOf('{'));
        if (typeName.isEmpty()) {
            String msg = NbBundle.getMessage(
                        VHDLCodeBuilder.class, "LOG_WARNING_BadCaseMarkFormat");
            logger.log(Level.WARNING, msg);
            return caseString.toString();
        }
        
        Type type = entity.getTypes().get(typeName.toLowerCase());
        if (type == null || type.isArray()) {
            String msg = NbBundle.getMessage(
                        VHDLCodeBuilder.class, "LOG_WARNING_UnknownType");
            logger.log(Level.WARNING, msg);
            caseString.append(pos.getGap());
            return caseString.toString();
        }
        
        String value = type.getValue();
        if (value.isEmpty()) {
            String msg = NbBundle.getMessage(
                        VHDLCodeBuilder.class, "LOG_WARNING_BadCaseMarkFormat");
            logger.log(Level.WARNING, msg);
            caseString.append(pos.getGap());
            return caseString.toString();
        }
        
        value = value.substring(1, value.length()-1); // odstraní "(" a ")"
        String[] values = value.split(","); // rozdělí na jednotlivé stavy
        List<String> vals = new ArrayList<>(Arrays.asList(values));
        vals.add("others");
        
        mark = mark.substring(mark.indexOf('{')+1, mark.indexOf('}'));
        
        boolean firstBranch = true;
        for (String val: vals) {
            val = val.trim();
            // The first "when" sits where the mark was, so only later branches get the gap. No
            // "case"/"end case" wrapper and no extra indent are added.
            if (!firstBranch) {
                caseString.append(pos.getGap());
            }
            caseString.append("when ");
            caseString.append(val);
            caseString.append(" => ");
            caseString.append(mark);
            caseString.append("\n");
            firstBranch = false;
        }
        // The list always holds at least "others", so there is always a trailing "\n" to drop.
        caseString.deleteCharAt(caseString.length()-1); // odstraní poslední "\n"
        
        return caseString.toString();
    }
    
    // zadané odsazení přidá za každý nový řádek
    private String applyGap(String code, String gap) {
        // Only lines after the first are indented. For example "a\nb" with gap "  " becomes "a\n
        // b". Callers that need the first line indented prepend the gap themselves.
        return code.replace("\n", "\n" + gap);
    }
    
    // vrátí délku nejdelšího jména
    private int longestLength(Collection<? extends Named> signals) {
        // An empty collection gives 0.
        int longest = 0; // prozatim nejdelsi jmeno signalu
        for (Named sm: signals) {
            if (sm.getName().length() > longest)
            longest = sm.getName().length();
        }
        
        return longest;
    }
    // vrátí délku nejdelšího jména
    private int longestLength(Collection<? extends Named> generics, Collection<? extends Named> ports) {
        // One width covers generics and ports together, so both maps line up to the same column.
        // Empty collections give 0.
        int longest = 0; // prozatim nejdelsi jmeno signalu
        for (Named sm: generics) {
            if (sm.getName().length() > longest)
            longest = sm.getName().length();
        }
        for (Named sm: ports) {
            if (sm.getName().length() > longest)
            longest = sm.getName().length();
        }
        
        return longest;
    }
    
    // zaloguje nepodařený zpracování kódu
    private void parserError(VHDLParserException e) {
        // The stack trace is printed first, then the localized message is logged as SEVERE.
        String msg = NbBundle.getMessage(
                VHDLCodeBuilder.class, "LOG_SEVERE_ParserError");
        Exceptions.printStackTrace(e);
        logger.log(Level.SEVERE, msg);
    }
    
    // IO chyba
    private void parserIOError(IOException e) {
        String msg = NbBundle.getMessage(
                VHDLCodeBuilder.class, "LOG_SEVERE_ParserIOError");
        Exceptions.printStackTrace(e);
        logger.log(Level.SEVERE, msg);
    }
    
    // IO chyba
    private void stringBuilderError(IOException e) {
        String msg = NbBundle.getMessage(
                VHDLCodeBuilder.class, "LOG_SEVERE_StringBuilderError");
        Exceptions.printStackTrace(e);
        logger.log(Level.SEVERE, msg);
    }
}
