package com.syvalio.tps.attrio;

import com.syvalio.tps.MutableTPSElement;

import java.util.Enumeration;
import java.util.Vector;

/**
   The tpsvec IO handler is used to convert a Vector of objects to
   a MutableTPSElement with TPS children for each object in the
   vector.  Client classes may provide a mapping class which
   extends ObjectToTPS.
 */
public class tpsvec {

    public static void set(MutableTPSElement te,
			   Vector source, ObjectToTPS map) {
	// Children are attached in the Vector's order, one per element; null elements go to the mapper
	// as-is.
	for (Enumeration e = source.elements(); e.hasMoreElements(); ) {
	    map.toTPSAttach(te, e.nextElement());
	}
    }

    /**
     * Uses TPSConversion, so every element must implement ITPSConversion.
     */
    public static void set(MutableTPSElement te, Vector source) {
	set(te, source, new TPSConversion());
    }
}
