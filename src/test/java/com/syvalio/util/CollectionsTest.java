/*
 * Checks that VecUtil's string sort matches Collections.sort, and checks the enumeration helpers:
 * ZipEnumeration pairs two sources, elements are counted, cons turns an enumeration back into a
 * vector, and NullEnumeration acts as an empty source.
 */
package com.syvalio.util;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import org.junit.Test;

public class CollectionsTest {

	@Test
	public void sortStringsOrdersEveryLength() {
		// A fixed seed gives the same strings on every run. Values below 20 in base 36 are single
		// characters, so lists of 21 or more must hold duplicates, and sizes 0 and 1 are covered.
		Random random = new Random(7);
		for (int n = 0; n <= 40; n++) {
			Vector v = new Vector();
			for (int i = 0; i < n; i++) v.addElement(Integer.toString(random.nextInt(20), 36));
			Vector want = new Vector(v);
			Collections.sort(want);
			VecUtil.sortStrings(v);
			assertEquals(want, v);
		}
	}

	@Test
	public void enumerations() {
		Vector a = new Vector();
		a.addElement("x");
		a.addElement("y");
		a.addElement("z");
		Vector b = new Vector();
		b.addElement(1);
		b.addElement(2);
		// The zip has three elements on one side and two on the other, and it is expected to stop
		// after the second pair.
		Enumeration zip = new ZipEnumeration(a.elements(), b.elements());
		Pair p = (Pair) zip.nextElement();
		assertEquals("x", p.first);
		assertEquals(1, p.second);
		assertEquals("y", ((Pair) zip.nextElement()).first);
		assertFalse(zip.hasMoreElements());

		assertEquals(3, VecUtil.countEnumerationElements(a.elements()));
		assertEquals(a, VecUtil.cons(a.elements()));
		assertFalse(new NullEnumeration().hasMoreElements());
		assertEquals(0, VecUtil.countEnumerationElements(new NullEnumeration()));
	}
}
