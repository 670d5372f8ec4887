package cz.fenmetia.fit.mateju.vhdt.vhdlsupport.parser;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.VHDTConstants;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Declaration;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Entity;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Entity.EntityType;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Generic;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Instantiation;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Port;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Position;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Signal;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.SignalMap;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Type;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static cz.fenmetia.fit.mateju.vhdt.vhdlsupport.parser.VHDLLexerConstants.*;

/**
 * Simple parser of a VHDL file.
 *
 */
public class VHDLParser extends AbstractVHDLParser {

    /**
     * Creates a new parser to parse specified file.
     * 
     * @param file file to parse.
     * 
     * @throws IOException when there is a problem when reading from
     * the file.
     */
    public VHDLParser(File file) throws IOException {
        super(file);
    }

    /**
     * Returns an entity as represented in the file. Fully parses the file
     * for each call. This method is complicated because must handle
     * incorrect and incomplete files.
     * 
     * @return entity parsed from the file.
     * 
     * @throws IOException when there is a problem with reading from
     * the underlying stream.
     * @throws VHDLParserException when an error occurs parsing a file.
     */
    public Entity getEntity() throws IOException, VHDLParserException {
        // Each call reparses from the start of the file, so repeated calls return fresh,
        // independent results.
        reset();
        
        // Only the very first token is checked. A file opening with an annotation is taken as a
        // template and gets no name, ports or body.
        if( isToken(GLOBAL) ) {
            Entity.EntityType entityType = Entity.EntityType.UNKNOWN;
            if( getString().equalsIgnoreCase(VHDTConstants.ANNOT_TESTBENCH_TEMPLATE.getName()) ) {
                entityType = Entity.EntityType.TESTBENCH_TEMPLATE;
            } else if( getString().equalsIgnoreCase(VHDTConstants.ANNOT_CODE_TEMPLATE.getName()) ) {
                entityType = Entity.EntityType.CODE_TEMPLATE;
            }
            // The name comes from the matched constant, compared without case. Any other
            // annotation still gives an empty entity of type UNKNOWN.
            return new Entity("", entityType, new LinkedHashMap<String, Generic>(), new LinkedHashMap<String, Port>(), "", new LinkedHashMap<String, Type>(), new LinkedHashMap<String, Signal>(), new HashMap<String, Declaration>(), new LinkedHashMap<String, Instantiation>());
        }

        String entityName = "";
        EntityType entityType = EntityType.UNKNOWN;
        Map<String, Generic> entityGenerics = new LinkedHashMap<String, Generic>();
        Map<String, Port> entityPorts = new LinkedHashMap<String, Port>();

        // Whichever of ENTITY or PACKAGE comes first decides the type. Tokens before it are
        // skipped.
        while( !isEOF() ) {
            if( accept(ENTITY) ) {
                entityType = EntityType.ENTITY;
                break;
            } else if( accept(PACKAGE) ) {
                entityType = EntityType.PACKAGE;
                break;
            }
            nextToken();
        }
        
        if( isToken(IDENT) ) {
            entityName = getString();
            accept(IDENT);

            // A name not followed by IS is dropped, so an incomplete header gives an UNKNOWN
            // entity with no name.
            if( !accept(IS) ) {
                entityName = "";
                entityType = EntityType.UNKNOWN;
            } else if (entityType == EntityType.ENTITY && accept(END) ) {
                entityType = EntityType.TESTBENCH;
            } else {
                // GENERIC is read before PORT because VHDL requires that order in a header.
                if( isToken(GENERIC) ) readGenerics(entityGenerics);
                if( isToken(PORT) ) readPorts(entityPorts);
            }
        }
        
        String architectureName = "";
        // If no entity was found, the stream is already at EOF and the architecture name stays
        // empty.
        while( !isEOF() && !accept(ARCHITECTURE) ) {
            nextToken();
        }
        
        if( isToken(IDENT) ) {
            architectureName = getString();
            accept(IDENT);
            // The name is kept only when followed by OF, as in "architecture rtl of X".
            if( !accept(OF) ) {
                architectureName = "";
            }
        }
        
        // Unlike the entity's own generics and ports, these maps do not keep declaration order.
        // Keys are lower-cased names.
        Map<String, Signal> signals = new HashMap<String, Signal>();
        Map<String, Type> types = new HashMap<String, Type>();
        Map<String, Declaration> componentDeclarations = new HashMap<String, Declaration>();
        Map<String, Instantiation> componentInstantiations = new HashMap<String, Instantiation>();
        
        StringBuilder name = new StringBuilder();
        StringBuilder type = new StringBuilder();

        while( !isEOF() ) {
            if( isToken(TYPE) ) {
                readTypes(types);
            } else if( isToken(SIGNAL) ) {
                readSignals(signals);
            } else if( accept(COMPONENT) ) {
                // COMPONENT has already been consumed, so continuing here still makes progress.
                if( !accept(IDENT, name) ) continue;

                boolean isDeclaration = false;
                Map<String, Generic> componentGenerics = new LinkedHashMap<String, Generic>();
                Map<String, Port> componentPorts = new LinkedHashMap<String, Port>();

                // A bare "component X" with no IS, GENERIC or PORT, such as the tail of "end
                // component X", is not recorded.
                if( accept(IS) ) isDeclaration = true;
                
                if( isToken(GENERIC) ) {
                    readGenerics(componentGenerics);
                    isDeclaration = true;
                }
                if( isToken(PORT) ) {
                    readPorts(componentPorts);
                    isDeclaration = true;
                }
                if( isDeclaration ) {
                    // Keys are lower-cased because VHDL names ignore case. A later declaration
                    // with the same name replaces an earlier one.
                    componentDeclarations.put(name.toString().toLowerCase(), new Declaration(name.toString(), componentGenerics, componentPorts));
                }
            } else if( accept(IDENT, name) ) {
                // Matches "label : unit" and records it only if a generic map or port map follows.
                if( accept(COLON) && accept(IDENT, type) ) {
                    boolean isInst = false;
                    Map<String, SignalMap> genericMap = new LinkedHashMap<String, SignalMap>();
                    Map<String, SignalMap> portMap = new LinkedHashMap<String, SignalMap>();
                    if( accept(GENERIC) && accept(MAP) && accept(LPAR) ) {
                        readMap(genericMap);
                        isInst = true;
                    }
                    if( accept(PORT) && accept(MAP) && accept(LPAR) ) {
                        readMap(portMap);
                        isInst = true;
                    }

                    if( isInst ) {
                        componentInstantiations.put(name.toString().toLowerCase(), new Instantiation(name.toString(), type.toString(), genericMap, portMap));
                    }
                }
            } else {
                nextToken();
            }
        }

        return new Entity(entityName, entityType, entityGenerics, entityPorts,
                architectureName, types, signals, componentDeclarations, componentInstantiations);
    }

    /**
     * Reads "generic ( ... );". A group such as "a, b : integer := 5" gives two entries with the
     * same type and default.
     */
    private void readGenerics(Map<String, Generic> generics) throws IOException {
        if( !(accept(GENERIC) && accept(LPAR)) ) return;

        Set<String> names = new HashSet<String>();
        StringBuilder name = new StringBuilder();
        StringBuilder type = new StringBuilder();
        StringBuilder value = new StringBuilder();

        // A list that is never closed ends at EOF.
        while( !isEOF() && !accept(RPAR) ) {
            names.clear();
            // The names are kept in a set, so repeated names in one group count once and their
            // order is not kept.
            while( accept(IDENT, name) ) {
                names.add(name.toString());
                accept(COMMA);
            }

            if( !accept(COLON) ) {
                // Skips separators and unreadable tokens. RPAR is left alone so the loop condition
                // can close the list.
                if( !isToken(RPAR) ) nextToken();
                continue;
            }

            readSignalType(type);

            if( accept(ASSIGN) ) {
                readSignalType(value);
            } else {
                // The buffers are reused between groups, so clearing here stops a default from
                // carrying over to the next group.
                value.delete(0, value.length());
            }

            for( String nm : names ) {
                generics.put(nm.toLowerCase(), new Generic(nm, type.toString().trim(), value.toString().trim()));
            }
        }

        accept(SEMICOLON);
    }

    /**
     * Same layout as generics, but a mode keyword is required after the colon. A port group
     * without one is skipped.
     */
    private void readPorts(Map<String, Port> ports) throws IOException {
        if( !(accept(PORT) && accept(LPAR)) ) return;

        Set<String> names = new HashSet<String>();
        StringBuilder name = new StringBuilder();
        StringBuilder mode = new StringBuilder();
        StringBuilder type = new StringBuilder();
        StringBuilder value = new StringBuilder();

        while( !isEOF() && !accept(RPAR) ) {
            names.clear();
            while( accept(IDENT, name) ) {
                names.add(name.toString());
                accept(COMMA);
            }

            // The matched mode keyword is stored as written, with its original case.
            if( accept(COLON) && (accept(IN, mode) || accept(OUT, mode) ||
                    accept(INOUT, mode) || accept(BUFFER, mode) || accept(LINKAGE, mode) )) {

                readSignalType(type);

                if( accept(ASSIGN) ) {
                    readSignalType(value);
                } else {
                    value.delete(0, value.length());
                }
                for( String nm : names ) {
                    ports.put(nm.toLowerCase(), new Port(nm, mode.toString(), type.toString().trim(), value.toString().trim()));
                }
            } else {
                if( !isToken(RPAR) ) nextToken();
            }
        }

        accept(SEMICOLON);
    }

    /**
     * Reads a run of consecutive TYPE declarations and stops at the first token after a semicolon
     * that is not TYPE.
     */
    private void readTypes(Map<String, Type> types) throws IOException {
        if( !isToken(TYPE) ) return;

        StringBuilder name = new StringBuilder();
        StringBuilder value = new StringBuilder();
        StringBuilder dataType = new StringBuilder();
        
        while( accept(TYPE) ) {
            boolean array = false;

            if( accept(IDENT, name) ) {
                if( accept(IS) ) {
                    // "array" is consumed here, so value holds only the text after it.
                    if( accept(ARRAY) ) array = true;
                    readSignalType(value);
                    if( accept(OF) ) {
                        readSignalType(dataType);
                    } else {
                        dataType.delete(0, dataType.length());
                    }
                } else {
                    value.delete(0, value.length());
                }
                types.put(name.toString().toLowerCase(), new Type(name.toString(), array, value.toString().trim(), dataType.toString().trim()));
            }
            accept(SEMICOLON);
        }
    }

    /**
     * Reads a run of consecutive SIGNAL declarations. A group like "s1, s2 : bit := '0'" gives one
     * entry per name.
     */
    private void readSignals(Map<String, Signal> signals) throws IOException {
        if( !isToken(SIGNAL) ) return;

        Set<String> names = new HashSet<String>();
        StringBuilder name = new StringBuilder();
        StringBuilder type = new StringBuilder();
        StringBuilder value = new StringBuilder();

        while( accept(SIGNAL) ) {
            names.clear();
            while( accept(IDENT, name) ) {
                names.add(name.toString());
                accept(COMMA);
            }

            if( accept(COLON) ) {
                readSignalType(type);

                if( accept(ASSIGN) ) {
                    readSignalType(value);
                } else {
                    value.delete(0, value.length());
                }
                for( String nm : names ) {
                    // The entry is built as a Generic, which this map accepts as a Signal.
                    signals.put(nm.toLowerCase(), new Generic(nm, type.toString().trim(), value.toString().trim()));
                }
            }
            accept(SEMICOLON);
        }
    }

    /**
     * Whitespace is kept so that the collected text keeps its original spacing. Callers trim the
     * result.
     */
    private void readSignalType(StringBuilder type) throws IOException {
        boolean ignore = ignoreWhitespaces();
        setIgnoreWhitespaces(false);

        int parCount = 0;
        type.delete(0, type.length());

        // Stops at ';', ':=', the OF of "array (0 to 7) of bit" or a comma at depth 0. Commas
        // inside parentheses are kept, so "std_logic_vector(7 downto 0)" and "(a, b, c)" are read
        // whole.
        while( !isEOF() && (!isToken(COMMA) || parCount != 0) && !isToken(SEMICOLON) && !isToken(ASSIGN)
                && !isToken(OF) ) {
            if( isToken(LPAR) ) parCount++;
            if( isToken(RPAR) ) parCount--;
            // An unmatched ')' closes the enclosing list. It is left unconsumed for the caller to
            // accept.
            if( parCount < 0 ) break;
            type.append(getString());
            nextToken();
        }

        // Only the separating comma is consumed. ';' and ':=' are left for the caller.
        if( isToken(COMMA) ) nextToken();
        setIgnoreWhitespaces(ignore);
    }

    /**
     * Reads "name => value" pairs up to and including the closing ')'. The trailing ';' is left.
     */
    private void readMap(Map<String, SignalMap> map) throws IOException {
        StringBuilder name = new StringBuilder();
        StringBuilder value = new StringBuilder();

        while( !isEOF() && !accept(RPAR) ) {
            // An entry that is not "name =>" is skipped token by token until ')'.
            if( accept(IDENT, name) && accept(RASSIGN) ) {
                readSignalType(value);
                SignalMap signalMap = new SignalMap(name.toString(), value.toString().trim());
                map.put(name.toString().toLowerCase(), signalMap);
            } else {
                if( !isToken(RPAR) ) nextToken();
            }
        }
    }

    private void readTo(VHDLLexerConstants endToken, StringBuilder rest) throws IOException {
        boolean ignore = ignoreWhitespaces();
        setIgnoreWhitespaces(false);

        while( !isEOF() && !accept(endToken) ) {
            nextToken();
            rest.append(getString());
        }
        setIgnoreWhitespaces(ignore);
    }

    /**
     * Returns entity's position in the source file. This function does not parse
     * the whole file and returns only positions of the entity.
     *
     * @return file position of an entity in a given file.
     * 
     * @throws IOException when there is a problem with reading from
     * the underlying stream.
     * @throws VHDLParserException when an error occures while parsing a file.
     */
    public Position getEntityPosition() throws IOException, VHDLParserException {
        reset();

        // Both ends stay 0 when no entity header is found, and the end stays 0 when no END
        // follows.
        Position position = new Position(0, 0);

        while( !isEOF() ) {
            if( accept(ENTITY) && isToken(IDENT) ) {
                // After ENTITY is accepted, the current token is the name, so the range starts at
                // the name.
                position.setFrom(getPosition().getFrom());
                break;
            }
            nextToken();
        }

        while( !isEOF() ) {
            if( isToken(END) ) {
                // The range ends with the first END token after the name, not with the whole "end
                // ...;" statement.
                position.setTo(getPosition().getTo());
                break;
            }
            nextToken();
        }

        return position;
    }

    /**
     * Returns architecture's position in the source file.
     *
     * @return file position of an architecture body between IS and
     * the final END.
     * 
     * @throws IOException when there is a problem with reading from
     * the underlying stream.
     * @throws VHDLParserException when an error occures while parsing a file.
     */
    public Position getArchitecturePosition() throws IOException, VHDLParserException {
        reset();
        Position position = new Position(0, 0);

        // skip all before architecture
        while( !isEOF() ) {
            // The range starts just after IS in "architecture A of E is".
            if( accept(ARCHITECTURE) && accept(IDENT) && accept(OF) && accept(IDENT) && isToken(IS) ) {
                position.setFrom(getPosition().getTo());
                break;
            }
            nextToken();
        }

        // skip all declarations up to BEGIN
        while( !isEOF() && !isToken(BEGIN) ) { nextToken(); }

        // read until an END is followed by [ARCHITECTURE] [IDENT], SEMICOLON and EOF
        while( !isEOF() ) {
            if( isToken(END) ) {
                long endPos = getPosition().getFrom();
                nextToken();
                accept(ARCHITECTURE);
                accept(IDENT);
                // Only an END whose closing semicolon is the last token of the file ends the
                // range. Inner ENDs such as "end process;" fail this check.
                if( accept(SEMICOLON) && isEOF() ) {
                    // The range ends where that END starts, so the END itself is excluded.
                    position.setTo(endPos);
                    return position;
                }
            }

            nextToken();
        }

        // error
        return position;
    }

    /**
     * Returns position of a COMPONENT declaration in the
     * file or zeroes if the declaration to be referenced is not found.
     * 
     * @param decName declaration name which position is to be returned.
     * 
     * @return position of a declaration.
     * 
     * @throws IOException when there is a problem with reading from
     * the underlying stream.
     * @throws VHDLParserException when an error occures while parsing a file.
     */
    public Position getDeclarationPosition(String decName) throws
            IOException, VHDLParserException {

        reset();
        // Whitespace must be read as tokens so the indentation before COMPONENT can be captured in
        // the gap.
        setIgnoreWhitespaces(false);

        Position position = new Position(0, 0);
        StringBuilder declaration = new StringBuilder();
        StringBuilder gap = new StringBuilder();
        
        while (!isEOF()) {
            // The start is taken before the leading whitespace, so the range includes the
            // indentation.
            long from = getPosition().getFrom();
            accept(WHITESPACE, gap);

            if (isToken(COMPONENT)) {
                // Whitespace is skipped only while matching "component name". On a mismatch,
                // whitespace tokens are read again.
                setIgnoreWhitespaces(true);
                accept(COMPONENT);
                if( accept(IDENT, declaration) && declaration.toString().equalsIgnoreCase(decName) ) {
                    position.setFrom(from);
                    break;
                } else {
                    setIgnoreWhitespaces(false);
                }
            }

            // The gap holds only the whitespace directly before the current token.
            if( gap.length() != 0 ) gap.delete(0, gap.length());
            
            nextToken();
        }

        position.setGap(gap.toString());

        while (!isEOF()) {
            // Accepts "end component [name];" and "end name;". The range ends after the semicolon.
            if (accept(END) && ((accept(COMPONENT) || accept(IDENT))) ) {
                accept(IDENT);
                if( isToken(SEMICOLON) ) {
                    position.setTo(getPosition().getTo());
                    return position;
                }
            }
            
            nextToken();
        }

        return position;
    }

    /**
     * Returns position of a COMPONENT declaration end in the
     * file or the beginning of the architecture body if the declaration
     * to be referenced is not found.
     *
     * @param decName declaration name which position is to be returned.
     *
     * @return position of a declaration.
     *
     * @throws IOException when there is a problem with reading from
     * the underlying stream.
     * @throws VHDLParserException when an error occures while parsing a file.
     */
    public Position getDeclarationEndPosition(String decName) throws
            IOException, VHDLParserException {
        Position position = getDeclarationPosition(decName);

        // If found, the result is an empty range at the end of the declaration. Otherwise it is an
        // empty range just after the architecture's IS.
        if( position.getFrom() != 0 && position.getTo() != 0 ) {
            position.setFrom(position.getTo());
        } else {
            position = getArchitecturePosition();
            position.setTo(position.getFrom());
        }

        return position;
    }

    /**
     * Returns position of an instantiation in the file or zeroes if the
     * instance is not found. Searches only after the ARCHITECTURE keyword.
     * 
     * @param instName name of an instance to be located.
     * @param decName declaration name which instance position is to be returned.
     * 
     * @return position of an instantiation.
     * 
     * @throws IOException when there is a problem with reading from
     * the underlying stream.
     * @throws VHDLParserException when an error occures while parsing a file.
     */
    public Position getInstantiationPosition(String instName, String decName)
            throws IOException, VHDLParserException {
        reset();
        setIgnoreWhitespaces(false);
        Position position = new Position(0, 0);

        // skip everything before an architecture
        while( !isEOF() && !accept(ARCHITECTURE) ) {
            nextToken();
        }

        StringBuilder dec = new StringBuilder();
        StringBuilder gap = new StringBuilder();

        while( !isEOF() ) {
            // As with declarations, the start includes the indentation before the label.
            long from = getPosition().getFrom();
            accept(WHITESPACE, gap);

            if( isToken(IDENT) && getString().equalsIgnoreCase(instName) ) {
                setIgnoreWhitespaces(true);
                accept(IDENT);
                // Both the label and the unit name are compared without case.
                if( accept(COLON) && accept(IDENT, dec) && dec.toString().equalsIgnoreCase(decName) ) {
                    position.setFrom(from);
                    break;
                } else {
                    setIgnoreWhitespaces(false);
                }
            }

            if( gap.length() != 0 ) gap.delete(0, gap.length());

            nextToken();
        }

        position.setGap(gap.toString());

        while( !isEOF() ) {
            // The first ")" followed directly by ";" ends the instantiation. The range includes
            // that semicolon.
            if( accept(RPAR) && isToken(SEMICOLON) ) {
                position.setTo(getPosition().getTo());
                break;
            }

            // a ")" just after an accepted one may be the closing one
            if( !isToken(RPAR) ) nextToken();
        }

        return position;
    }

    /**
     * Returns types and signals declared in the underlying source.
     * Processes whole file.
     * 
     * @param types output map containing types located in the source.
     * @param signals output map containing signals located in the source.
     * 
     * @throws IOException when there is a problem with reading from
     * the underlying stream.
     * @throws VHDLParserException when an error occures while parsing a file.
     */
    public void getTypesAndSignals(Map<String, Type> types, Map<String, Signal> signals)
            throws IOException, VHDLParserException {
        // Scans the whole file, including entity and package parts. Entries in the caller's maps
        // with the same lower-cased name are replaced.
        reset();
        while (!isEOF()) {
            if( isToken(TYPE) ) {
                readTypes(types);
            } else if( isToken(SIGNAL) ) {
                readSignals(signals);
            } else {
                nextToken();
            }
        }
    }

    /**
     * Returns dollar marks used in the source. Returns identifiers
     * without the enclosing first and last character.
     * 
     * @param marks an output map from lower-cased marks to their
     * identifiers.
     * 
     * @throws IOException when there is a problem with reading from
     * the underlying stream.
     * @throws VHDLParserException when an error occures while parsing a file.
     */
    public void getDollarMarks(Map<String, String> marks) throws IOException, VHDLParserException {
        reset();
        while (!isEOF()) {
            if (isToken(DIDENT)) {
                String mark = getString();
                // The key is the whole lower-cased token. The value drops the first and last
                // character, so a 6-character mark yields its middle 4.
                marks.put(mark.toLowerCase(), mark.substring(1, mark.length()-1));
            }
            nextToken();
        }
    }

    /**
     * Returns positions of dollar marks and annotations used in the source.
     * 
     * @param positions output list of positions of dollar marks and
     * annotations used in the source.
     * 
     * @throws IOException when there is a problem with reading from
     * the underlying stream.
     * @throws VHDLParserException when an error occures while parsing a file.
     */
    public void getMarkPositions(List<Position> positions) throws IOException, VHDLParserException {
        reset();
        setIgnoreWhitespaces(false);
        StringBuilder gap = new StringBuilder();

        while (!isEOF()) {
            // The gap is the whitespace directly before the mark. It is stored with each position.
            accept(WHITESPACE, gap);
            if (isToken(DIDENT) || isToken(GLOBAL))  {
                positions.add(new Position(getPosition().getFrom(), getPosition().getTo(), gap.toString(), getString()));
            }
            if(gap.length() != 0) gap.delete(0, gap.length());
            nextToken();
        }
    }

    /**
     * Returns positions of annotations at the beginning of the source.
     * Processes only the beginning until entity's declaration.
     *
     * @param positions output list of positions of annotations.
     *
     * @throws IOException when there is a problem with reading from
     * the underlying stream.
     * @throws VHDLParserException when an error occures while parsing a file.
     */
    public void getAnnotationPositions(List<Position> positions) throws IOException, VHDLParserException {
        reset();
        // Scanning stops at the first ENTITY token, so annotations after it are not returned.
        while (!isEOF() && !isToken(ENTITY))  {
            if (isToken(GLOBAL))  {
                // No gap is collected here, so it is always empty.
                positions.add(new Position(getPosition().getFrom(), getPosition().getTo(), "", getString()));
            }
            nextToken();
        }
    }

    /**
     * Returns positions of case marks used in the source.
     *
     * @param positions output list of positions of case marks
     * used in the source.
     *
     * @throws IOException when there is a problem with reading from
     * the underlying stream.
     * @throws VHDLParserException when an error occures while parsing a file.
     */
    public void getCaseMarkPositions(List<Position> positions) throws IOException, VHDLParserException {
        reset();
        setIgnoreWhitespaces(false);
        StringBuilder gap = new StringBuilder();

        while (!isEOF()) {
            accept(WHITESPACE, gap);
            if (isToken(CASEMARK)) {
                positions.add(new Position(getPosition().getFrom(), getPosition().getTo(), gap.toString(), getString()));
            }
            if(gap.length() != 0) gap.delete(0, gap.length());
            nextToken();
        }
    }

}

/* vim: set et sw=4 ts=4: */
