package com.syvalio.util;

import java.util.Enumeration;

/**
 * Produce an Enumeration over two Enumerations in parallel.  May be used for creating maps
 *		over vectors, for example.
 * The Enumeration contains only a Pair objects.
 */
public class ZipEnumeration implements Enumeration {
	private Enumeration first;
	private Enumeration second;

	public ZipEnumeration(Enumeration first, Enumeration second) {
		this.first = first;
		this.second = second;
	}

	/**
	 * Stops when either side runs out, so any extra elements of the longer one are never returned.
	 */
	public boolean hasMoreElements() {
		if (first.hasMoreElements() && second.hasMoreElements()) return true;
		return false;
	}

	public Object nextElement() {
		// Both enumerations advance on every call, so they stay in step.
		return new Pair(first.nextElement(), second.nextElement());
	}
}
