/*
 * Checks that Packer and Unpacker round-trip element trees against template libraries that
 * Libraries writes into a temporary folder for each test. In TEMPLATES, each entry gives an
 * element name and then its attribute names; tree() builds a doc with nested items and leaves, and
 * assertSameTree compares names, attributes, byte values, children in order and parent links,
 * recursively. Further tests check the errors for an attribute set with no template, a template id
 * the library lacks and an attribute length out of range, and the text that toString and
 * printBytes produce.
 */
package com.syvalio.tps;

import static org.junit.Assert.*;

import com.syvalio.tps.attrio.tpsint;
import com.syvalio.tps.attrio.tpsstr;
import com.syvalio.util.intpack;

import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PackerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String[][] TEMPLATES = {
		{ "doc", "title", "version" }, { "item", "n" }, { "leaf" } };

	/**
	 * caps are name/value pairs; with none given, the library has no capabilities.
	 */
	private TemplateLibrary library(String... caps) throws IOException {
		return Libraries.load(tmp.getRoot(), caps, TEMPLATES);
	}

	private static MutableTPSElement tree() {
		MutableTPSElement doc = new MutableTPSElement("doc");
		tpsstr.set(doc, "version", "1.0");
		tpsstr.set(doc, "title", "a title");
		MutableTPSElement item = new MutableTPSElement("item", doc);
		tpsint.set(item, "n", -7);
		new MutableTPSElement("leaf", item);
		new MutableTPSElement("leaf", item);
		new MutableTPSElement("leaf", doc);
		return doc;
	}

	private static void assertSameTree(TPSElement want, TPSElement got) {
		assertEquals(want.getName(), got.getName());
		// Equal sorted attribute lists ensure that the loop below finds every attribute on both
		// sides.
		assertEquals(want.sortedAttrs(), got.sortedAttrs());
		for (Enumeration e = want.enumAttrs(); e.hasMoreElements();) {
			String a = (String) e.nextElement();
			assertArrayEquals(a, want.getAttr(a), got.getAttr(a));
		}
		assertEquals(want.getChildCount(), got.getChildCount());
		Enumeration wc = want.enumChildren();
		for (Enumeration gc = got.enumChildren(); gc.hasMoreElements();) {
			TPSElement child = (TPSElement) gc.nextElement();
			// Each unpacked child must point back to the element it was unpacked under.
			assertSame(got, child.getParent());
			assertSameTree((TPSElement) wc.nextElement(), child);
		}
	}

	@Test
	public void packAndUnpackGiveTheSameTree() throws Exception {
		MutableTPSElement doc = tree();
		byte[] plain = Packer.pack(library(), doc);
		assertSameTree(doc, Unpacker.unpack(library(), plain));

		// With the "obsecurity" capability set to 1, the packed bytes differ but keep the same
		// length, and unpacking with that same library restores the tree.
		TemplateLibrary obsecure = library("obsecurity", "1");
		byte[] hidden = Packer.pack(obsecure, doc);
		assertEquals(plain.length, hidden.length);
		assertFalse(Arrays.equals(plain, hidden));
		assertSameTree(doc, Unpacker.unpack(obsecure, hidden));
	}

	@Test
	public void packsATreeOf200Elements() throws Exception {
		MutableTPSElement doc = new MutableTPSElement("doc");
		tpsstr.set(doc, "title", "big");
		tpsstr.set(doc, "version", "2");
		for (int i = 0; i < 199; i++) {
			new MutableTPSElement("leaf", doc);
		}
		TemplateLibrary tl = library();
		assertSameTree(doc, Unpacker.unpack(tl, Packer.pack(tl, doc)));
	}

	@Test(expected = MissingTemplateException.class)
	public void anElementWithNoTemplateIsRefused() throws Exception {
		MutableTPSElement doc = tree();
		// No template lists doc with title, version and extra, so packing must throw
		// MissingTemplateException.
		tpsstr.set(doc, "extra", "x");
		Packer.pack(library(), doc);
	}

	@Test(expected = MissingTemplateError.class)
	public void aTemplateIdTheLibraryLacksIsRefused() throws Exception {
		byte[] packed = Packer.pack(library(), tree());
		// This library lacks the third template, leaf, so the packed leaves name an id it cannot
		// resolve.
		Unpacker.unpack(Libraries.load(tmp.getRoot(), new String[0], TEMPLATES[0], TEMPLATES[1]), packed);
	}

	@Test(expected = MalformedDocumentError.class)
	public void anAttributeLengthOutOfRangeIsMalformed() throws Exception {
		MutableTPSElement item = new MutableTPSElement("item");
		tpsstr.set(item, "n", "x");
		byte[] packed = Packer.pack(library(), item); // ends in the attribute: length 1, then "x"
		byte[] huge = intpack.uintpack(1L << 32);
		// The last two bytes, a length of 1 and then "x", are replaced by the packed form of 2^32,
		// a length that cannot be valid.
		byte[] bad = Arrays.copyOf(packed, packed.length - 2 + huge.length);
		System.arraycopy(huge, 0, bad, packed.length - 2, huge.length);
		Unpacker.unpack(library(), bad);
	}

	@Test
	public void toStringRendersTheTree() throws Exception {
		MutableTPSElement doc = new MutableTPSElement("doc");
		tpsstr.set(doc, "title", "text");
		doc.setAttr("version", new byte[] { 1, 0 });
		new MutableTPSElement("leaf", doc);
		TPSElement unpacked = Unpacker.unpack(library(), Packer.pack(library(), doc));
		// The bytes 1, 0 render as 256, read as a big-endian unsigned number.
		assertEquals("(doc (title=text, version=256)\n (leaf ())\n)\n", unpacked.toString());
		// Four bytes are shown both as uint32 and as float; five bytes fit neither, so they print
		// as an array.
		assertEquals("1(uint32) or 1.4E-45(float)", TPSElement.printBytes(new byte[] { 0, 0, 0, 1 }));
		assertEquals("byte array[1,2,3,4,5]", TPSElement.printBytes(new byte[] { 1, 2, 3, 4, 5 }));
	}
}
