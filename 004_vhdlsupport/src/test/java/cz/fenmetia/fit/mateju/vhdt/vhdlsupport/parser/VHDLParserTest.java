/*
 * Feeds VHDL text to VHDLParser through temporary files and checks what it extracts. The checks
 * cover the entity's header and architecture contents, instance positions, the kind of file, and
 * the positions of template marks. Each query needs a parser over a file, and every parser is
 * closed with closeStream once its queries are done.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlsupport.parser;

import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Declaration;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Entity;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Instantiation;
import cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures.Position;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class VHDLParserTest {

    /**
     * Covers a shared generic declaration (width, depth), a generic without default (name),
     * multi-name ports, an enumerated type, a component and one instance.
     */
    static final String TOP = "library ieee;\n"
            + "use ieee.std_logic_1164.all;\n"
            + "entity Top is\n"
            + "    generic(width, depth : integer := 8; name : string);\n"
            + "    port(clk, rst : in std_logic; q : out std_logic_vector(7 downto 0));\n"
            + "end Top;\n"
            + "architecture rtl of Top is\n"
            + "    type state_type is (idle, run);\n"
            + "    signal state : state_type;\n"
            + "    component counter is\n"
            + "        generic(width : integer := 4);\n"
            + "        port(clk : in std_logic; count : out std_logic_vector(7 downto 0));\n"
            + "    end component;\n"
            + "begin\n"
            + "    u1 : counter generic map(width => 8) port map(clk => clk, count => q);\n"
            + "end rtl;\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call writes a new temporary file, so the parser reads exactly the given text.
     */
    private VHDLParser parser(String text) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return new VHDLParser(file);
    }

    /**
     * Reads the entity and then closes the stream, so a new parser is needed for any other query.
     */
    private Entity parse(String text) throws Exception {
        VHDLParser parser = parser(text);
        Entity entity = parser.getEntity();
        parser.closeStream();
        return entity;
    }

    @Test
    public void readsEntityHeaderArchitectureComponentAndInstance() throws Exception {
        Entity top = parse(TOP);
        assertEquals("Top", top.getEntityName());
        assertEquals(Entity.EntityType.ENTITY, top.getEntityType());
        // A comma list such as width, depth is split into separate generics, each with the shared
        // type and default.
        assertEquals(new HashSet<>(Arrays.asList("width", "depth", "name")), top.getGenerics().keySet());
        assertEquals("integer", top.getGenerics().get("depth").getType());
        assertEquals("8", top.getGenerics().get("width").getValue());
        // A generic without a default gets an empty string as its value.
        assertEquals("", top.getGenerics().get("name").getValue());
        assertEquals(new HashSet<>(Arrays.asList("clk", "rst", "q")), top.getPorts().keySet());
        assertEquals("out", top.getPorts().get("q").getMode());
        assertEquals("std_logic_vector(7 downto 0)", top.getPorts().get("q").getType());
        assertEquals("rtl", top.getArchitectureName());
        // An enumerated type's value is kept as source text including the parentheses.
        assertEquals("(idle, run)", top.getTypes().get("state_type").getValue());
        assertEquals("state_type", top.getSignals().get("state").getType());

        Declaration dec = top.getDeclarations().get("counter");
        assertEquals("4", dec.getGenerics().get("width").getValue());
        assertEquals("[clk, count]", dec.getPorts().keySet().toString());

        Instantiation inst = top.getInstantiations().get("u1");
        assertEquals("counter", inst.getComponentName());
        // getRest gives the actual after =>, here 8 for width and q for count.
        assertEquals("8", inst.getGenericMap().get("width").getRest());
        assertEquals("q", inst.getPortMap().get("count").getRest());
    }

    /**
     * Covers an array type and an instance whose actual ends in an index. The q(0) parenthesis
     * must not swallow the following instance.
     */
    @Test
    public void arrayTypesAndInstancesEndingInAnIndexedActualAreReadWhole() throws Exception {
        String text = "entity top is end top;\n"
                + "architecture a of top is\n"
                + "    type mem is array (0 to 7) of std_logic_vector(7 downto 0);\n"
                + "begin\n"
                + "    Aa : counter port map(clk => clk, count => q(0));\n"
                + "    BB : counter port map(clk => clk, count => open);\n"
                + "end a;\n";
        Entity top = parse(text);
        assertEquals("(0 to 7)", top.getTypes().get("mem").getValue());
        assertEquals("std_logic_vector(7 downto 0)", top.getTypes().get("mem").getDataType());
        // Instance names are looked up in lower case (Aa as aa, BB as bb). The two must be
        // separate entries, so the first instance ended at its own semicolon.
        assertNotEquals(top.getInstantiations().get("aa"), top.getInstantiations().get("bb"));

        VHDLParser parser = parser(text);
        // The instance position starts at the beginning of its line, indentation included, and
        // ends after the semicolon. Offsets are compared directly against the string, which holds
        // for this all-ASCII text.
        Position inst = parser.getInstantiationPosition("aa", "counter");
        parser.closeStream();
        assertEquals("    Aa : counter port map(clk => clk, count => q(0));",
                text.substring((int) inst.getFrom(), (int) inst.getTo()));
    }

    @Test
    public void tellsTheKindsOfFilesApart() throws Exception {
        // An entity with ports reads as ENTITY, while a_tb with no ports reads as TESTBENCH.
        assertEquals(Entity.EntityType.ENTITY, parse("entity a is port(x : in bit); end a;").getEntityType());
        assertEquals(Entity.EntityType.TESTBENCH, parse("entity a_tb is\nend a_tb;").getEntityType());
        assertEquals(Entity.EntityType.PACKAGE, parse("package p is\nend p;").getEntityType());
        assertEquals(Entity.EntityType.TESTBENCH_TEMPLATE, parse("@TestbenchTemplate\nentity $tbName$ is end;").getEntityType());
        // Template headers match regardless of case, since @codetemplate still gives
        // CODE_TEMPLATE.
        assertEquals(Entity.EntityType.CODE_TEMPLATE, parse("@codetemplate\nentity $x$ is end;").getEntityType());
        // An unrecognised @ header, or a file without any design unit, reads as UNKNOWN.
        assertEquals(Entity.EntityType.UNKNOWN, parse("@Other\nentity a is end;").getEntityType());
        assertEquals(Entity.EntityType.UNKNOWN, parse("-- nothing here\n").getEntityType());
    }

    @Test
    public void marksArePositionedWhereTheBuilderReplacesThem() throws Exception {
        // One text holds a template header, dollar marks and a case mark, so mark, case-mark and
        // dollar-mark positions can all be checked against the same offsets.
        String text = "@TestbenchTemplate\narchitecture a of $tbName$ is\n    $signals$\n    #case=s{null;}#\n";
        VHDLParser parser = parser(text);
        List<Position> marks = new ArrayList<>();
        parser.getMarkPositions(marks);
        List<Position> cases = new ArrayList<>();
        parser.getCaseMarkPositions(cases);
        Map<String, String> dollars = new LinkedHashMap<>();
        parser.getDollarMarks(dollars);
        parser.closeStream();

        assertEquals(3, marks.size());
        // Each mark's from/to range, cut out of the text, must equal the mark itself, since the
        // builder replaces exactly that span.
        for (Position pos : marks) {
            assertEquals(pos.getMark(), text.substring((int) pos.getFrom(), (int) pos.getTo()));
        }
        assertEquals("$signals$", marks.get(2).getMark());
        // The gap is the indentation before the mark on its line, here four spaces.
        assertEquals("    ", marks.get(2).getGap());
        assertEquals(1, cases.size());
        assertEquals("#case=s{null;}#", text.substring((int) cases.get(0).getFrom(), (int) cases.get(0).getTo()));
        // Dollar marks map to their name without dollars.
        assertEquals("signals", dollars.get("$signals$"));
        // Keys are stored in lower case, so $tbName$ is found as $tbname$.
        assertTrue(dollars.containsKey("$tbname$"));
    }
}
