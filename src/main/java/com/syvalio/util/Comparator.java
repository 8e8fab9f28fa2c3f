package com.syvalio.util;

/**
 * Orders two values: negative, zero or positive as a is below, equal to or above b.
 */
public interface Comparator {
	public int compare(Object a, Object b);
}
