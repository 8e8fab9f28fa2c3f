package com.syvalio.tps.attrio;

import com.syvalio.tps.TPSChildNotFound;
import com.syvalio.tps.TPSElement;

import java.util.Enumeration;

/**
   tpschild provides utility functions for TPSElements that
   are children of another TPSElement
 */
public class tpschild {

    // get the singular child
    public static TPSElement getone(TPSElement te, String name) {
	// Walks every child with this name rather than stopping at the first, so duplicates are
	// caught. Returns null when there are none and throws on a second match.
	TPSElement re = null;
	for (Enumeration e = te.enumChildren(name); e.hasMoreElements(); ) {
	    TPSElement ce = (TPSElement)e.nextElement();
	    if (re != null) {
		throw new IllegalArgumentException("more than one child "+
						   "called " + name);
	    }
	    re = ce;
	}
	return re;
    }

    // require a child
    public static TPSElement require(TPSElement te, String name) {
	// Unlike getone, a missing child is an error here; duplicates still throw
	// IllegalArgumentException from getone.
	TPSElement ce = getone(te, name);
	if (ce == null) {
	    throw new TPSChildNotFound(name);
	}
	return ce;
    }

    // determine the existence of a single child
    public static boolean exists(TPSElement te, String name) {
	// Throws rather than returning false when more than one child has this name.
	if (getone(te, name) != null) {
	    return true;
	}
	return false;
    }
}
