/*
 * Writes library files with Libraries.bytes and checks StaticTemplateLibrary.loadResource, called
 * both with a full path and with a directory plus a name. The tests cover template lookup by id,
 * boolean and numeric capability lookups, a missing file and a truncated one.
 */
package com.syvalio.tps;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateLibraryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Name/value pairs: two numeric values, one zero value and one value that is not a number, to
	 * exercise each lookup.
	 */
	private static final String[] CAPS = { "obsecurity", "1", "limit", "300", "off", "0", "label", "x" };

	@Test
	public void loadsByPathAndByDirectoryAndName() throws Exception {
		File f = tmp.newFile("lib");
		Files.write(f.toPath(), Libraries.bytes(CAPS, new String[] { "a", "y", "x" }, new String[] { "b" }));

		TemplateLibrary byPath = StaticTemplateLibrary.loadResource(f.getPath());
		TemplateLibrary byDir = StaticTemplateLibrary.loadResource(tmp.getRoot().getPath(), "lib");
		for (TemplateLibrary tl : new TemplateLibrary[] { byPath, byDir }) {
			assertEquals(20, tl.getID().length);
			// Attribute names come back sorted, so y, x becomes x, y, joined to the name by NUL
			// bytes; a template without attributes ends in a single NUL.
			assertEquals("a\0x\0y", tl.byid(0).descriptor());
			assertEquals("b\0", tl.byid(1).descriptor());
			assertNull(tl.byid(2));
			assertTrue(tl.getCapBoolean("obsecurity"));
			assertEquals(Long.valueOf(300), tl.getCapLong("limit"));
			assertFalse(tl.getCapBoolean("off"));
			// "x" does not parse as a number, so getCapLong gives null; an absent capability reads
			// as false.
			assertNull(tl.getCapLong("label"));
			assertFalse(tl.getCapBoolean("missing"));
		}
	}

	@Test
	public void aMissingFileGivesNull() {
		assertNull(StaticTemplateLibrary.loadResource(new File(tmp.getRoot(), "none").getPath()));
		assertNull(StaticTemplateLibrary.loadResource(tmp.getRoot().getPath(), "none"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void aTruncatedFileIsMalformed() throws Exception {
		File f = tmp.newFile("short");
		byte[] whole = Libraries.bytes(CAPS, new String[] { "a" });
		// Thirty bytes hold the 20-byte id, the 4-byte count and only six bytes of capability
		// strings, so loading must fail.
		Files.write(f.toPath(), java.util.Arrays.copyOf(whole, 30));
		StaticTemplateLibrary.loadResource(f.getPath());
	}
}
