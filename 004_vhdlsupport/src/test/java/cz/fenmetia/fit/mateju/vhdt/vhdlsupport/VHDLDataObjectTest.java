/*
 * Checks that a .vhd file in a plain folder has the VHDL MIME type and loads as a VHDLDataObject.
 * Its parsed structure gives the entity name and ports, and its lookup offers open and editor
 * cookies. It also checks that the object answers null for a project lookup when no project owns
 * the file.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlsupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.cookies.EditorCookie;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class VHDLDataObjectTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void vhdFileIsAVHDLDataObjectWithItsEntity() throws Exception {
        File file = folder.newFile("counter.vhd");
        Files.write(file.toPath(), "entity counter is\n  port(clk : in bit);\nend counter;\n".getBytes(StandardCharsets.UTF_8));
        // The file is normalized before conversion, since toFileObject works with normalized
        // files.
        FileObject fo = FileUtil.toFileObject(FileUtil.normalizeFile(file));

        // The MIME type is resolved from the .vhd extension before any data object is created.
        assertEquals("text/x-vhdl", fo.getMIMEType());
        DataObject dob = DataObject.find(fo);
        assertTrue(dob instanceof VHDLDataObject);
        VHDLDataObject vhdl = (VHDLDataObject) dob;
        assertEquals("counter", vhdl.getStructure().getEntityName());
        // The single port clk comes from the port list written into the file above.
        assertEquals("[clk]", vhdl.getStructure().getPorts().keySet().toString());
        assertNotNull(vhdl.getLookup().lookup(OpenCookie.class));
        assertNotNull(vhdl.getLookup().lookup(EditorCookie.class));
        // no project owns the file
        assertNull(vhdl.getFromProject(Object.class));
    }
}
