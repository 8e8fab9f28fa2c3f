package com.syvalio.util;

/**
 * Compare Strings using the String compareTo method.
 */
public class StringComparator implements Comparator {
	/**
	 * Throws ClassCastException for non-String arguments and NullPointerException when a is null.
	 */
	public int compare(Object a, Object b) {
		return strcmp((String) a, (String) b);
	}

	private int strcmp(String a, String b) {
		return a.compareTo(b);
	}
}
