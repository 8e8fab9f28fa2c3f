package com.syvalio.tps.attrio;

import com.syvalio.tps.MutableTPSElement;
import com.syvalio.tps.TPSAttributeNotFound;
import com.syvalio.tps.TPSElement;
import com.syvalio.util.Roba;

/**
   This is a structured attribute handling class
 */

public class TPSAttribute {

    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    // the byte[] type is special in that it must always exist because we
    // want a zero length byte array in the case where it isn't there.
    //
    public static byte[] getSafeByteArray(TPSElement te, String name) {
	byte[] attr = EMPTY_BYTE_ARRAY;
	try {
	    attr = te.getAttr(name);
	} catch (TPSAttributeNotFound a) {
	    // leave default
	}
	return attr;
    }

    /**
     * Stores the array as given; getSafeByteArray reads it back as an empty array when the
     * attribute is absent.
     */
    public static void setByteArray(MutableTPSElement te,
				    String name, byte[] value) {
	te.setAttr(name, value);
    }

    //
    // Roba type attributes
    //
    public static Roba getRoba(TPSElement te, String name) {
	return new Roba(te.getAttr(name));
    }

    /**
     * Falls back to the shared Roba.EMPTY only when the attribute is absent; any other failure
     * from getAttr still propagates.
     */
    public static Roba getSafeRoba(TPSElement te, String name) {
	Roba roba = Roba.EMPTY;
	try {
	    roba = getRoba(te, name);
	} catch (TPSAttributeNotFound a) {
	    // leave default
	}
	return roba;
    }

    public static void setRoba(MutableTPSElement te, String name, Roba value) {
	te.setAttr(name, value.getBytes());
    }
}
