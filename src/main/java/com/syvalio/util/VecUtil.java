package com.syvalio.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Vector and Enumeration helpers.
 */
public class VecUtil {

	public static int countEnumerationElements(Enumeration e) {
		int n = 0;
		for (; e.hasMoreElements(); e.nextElement()) n++;
		return n;
	}

	public static Vector cons(Enumeration e) {
		Vector v = new Vector();
		while (e.hasMoreElements()) v.addElement(e.nextElement());
		return v;
	}

	/**
	 * Sorts a Vector of Strings in place.
	 */
	public static void sortStrings(Vector v) {
		shellsort.sort(new VectorSequence(v), new StringComparator());
	}
}
