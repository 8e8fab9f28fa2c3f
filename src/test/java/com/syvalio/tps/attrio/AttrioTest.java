/*
 * Exercises the typed attribute helpers on MutableTPSElement. Each set followed by get must return
 * the same value, wrong byte lengths raise TPSAttributeFormatError, and missing attributes yield
 * empty defaults. tpschild finds children by name, and tpsvec turns a Vector of ITPSConversion
 * objects into children in order.
 */
package com.syvalio.tps.attrio;

import static org.junit.Assert.*;

import com.syvalio.tps.ITPSConversion;
import com.syvalio.tps.MutableTPSElement;
import com.syvalio.tps.TPSChildNotFound;
import com.syvalio.tps.TPSElement;
import com.syvalio.util.Roba;

import java.util.Vector;

import org.junit.Test;

public class AttrioTest {

	@Test
	public void typedValuesRoundTrip() {
		MutableTPSElement e = new MutableTPSElement("e");
		tpsstr.set(e, "s", "caf\u00e9");
		tpsint.set(e, "i", -123456);
		tpsuint.set(e, "u", 300);
		// 3000000000 is above the int range, so the value read back is compared as a long.
		tpsuint.set(e, "big", 3000000000L);
		tpslong.set(e, "l", Long.MIN_VALUE + 5);
		tpsfloat.set(e, "f", -0.0f);
		tpsdouble.set(e, "d", Math.PI);

		assertEquals("caf\u00e9", tpsstr.get(e, "s"));
		assertEquals(-123456, tpsint.get(e, "i"));
		assertEquals(300, tpsuint.get(e, "u"));
		// 300 is stored as four big-endian bytes: 300 = 1 × 256 + 44.
		assertArrayEquals(new byte[] { 0, 0, 1, 44 }, e.getAttr("u"));
		assertEquals(3000000000L, tpsuint.get(e, "big"));
		assertEquals(Long.MIN_VALUE + 5, tpslong.get(e, "l"));
		// The bit patterns are compared because -0.0f equals 0.0f under ==.
		assertEquals(Float.floatToIntBits(-0.0f), Float.floatToIntBits(tpsfloat.get(e, "f")));
		assertEquals(Math.PI, tpsdouble.get(e, "d"), 0.0);
	}

	@Test
	public void wrongLengthsAndMissingValues() {
		MutableTPSElement e = new MutableTPSElement("e");
		// Three bytes match neither the four an int needs nor the eight a long needs.
		e.setAttr("three", new byte[3]);
		try {
			tpsint.get(e, "three");
			fail();
		} catch (TPSAttributeFormatError expected) {
		}
		try {
			tpslong.get(e, "three");
			fail();
		} catch (TPSAttributeFormatError expected) {
		}
		assertEquals("", tpsstr.get(e, "missing"));
		assertEquals(0, TPSAttribute.getSafeByteArray(e, "missing").length);
		assertSame(Roba.EMPTY, TPSAttribute.getSafeRoba(e, "missing"));
		assertEquals(3, TPSAttribute.getSafeRoba(e, "three").getBytes().length);
	}

	@Test
	public void children() {
		MutableTPSElement e = new MutableTPSElement("e");
		TPSElement one = new MutableTPSElement("one", e);
		new MutableTPSElement("two", e);
		new MutableTPSElement("two", e);

		assertSame(one, tpschild.require(e, "one"));
		assertTrue(tpschild.exists(e, "one"));
		assertFalse(tpschild.exists(e, "none"));
		assertNull(tpschild.getone(e, "none"));
		try {
			tpschild.require(e, "none");
			fail();
		} catch (TPSChildNotFound expected) {
		}
		try {
			// There are two children named "two", so getone throws instead of choosing one.
			tpschild.getone(e, "two");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	static class Named implements ITPSConversion {
		String name;

		Named(String name) {
			this.name = name;
		}

		/**
		 * Each call makes a fresh element with no parent; tpsvec.set attaches it to e.
		 */
		public MutableTPSElement toTPS() {
			return new MutableTPSElement(name);
		}
	}

	@Test
	public void vectorsBecomeChildrenInOrder() {
		Vector v = new Vector();
		v.addElement(new Named("a"));
		v.addElement(new Named("b"));
		MutableTPSElement e = new MutableTPSElement("e");
		tpsvec.set(e, v);
		assertEquals(2, e.getChildCount());
		assertEquals("a", ((TPSElement) e.enumChildren().nextElement()).getName());
		assertTrue(tpschild.exists(e, "b"));
	}
}
