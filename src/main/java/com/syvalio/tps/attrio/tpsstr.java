/*
 * Reads and writes string attributes as encoded bytes, UTF-8 unless a charset is named. Reads
 * never throw, falling back to an empty string, and a write with an unsupported charset leaves the
 * attribute unset.
 */
package com.syvalio.tps.attrio;

import com.syvalio.tps.MutableTPSElement;
import com.syvalio.tps.TPSAttributeNotFound;
import com.syvalio.tps.TPSElement;

import java.io.UnsupportedEncodingException;

/**
   tpsstr is a TPS attribute IO class for strings
 */
public class tpsstr {

    public static final String DEFAULT_ENCODING = "UTF-8";

    public static String get(TPSElement te, String name) {
	return get(te, name, DEFAULT_ENCODING);
    }

    /**
     * Any exception, including a missing attribute or an unknown charset, is swallowed and yields
     * "".
     */
    public static String get(TPSElement te, String name, String encoding) {
	String string = "";
	try {
	    string = new String(te.getAttr(name), encoding);
	} catch (Exception e) {
	    // do nothing
	}
	return string;
    }

    public static String getsafe(TPSElement te, String name) {
	String s;	
	try {
	    s = get(te, name);
	}catch (TPSAttributeNotFound e) {
	    s = null;
	}
	if (s == null) {
	    s = "";
	}
	return s;
    }

    public static void set(MutableTPSElement te, String name, String value) {
	set(te, name, value, DEFAULT_ENCODING);
    }

    /**
     * The value is encoded, decoded, then encoded again, so the stored bytes are the re-encoding
     * of the decoded text; an unsupported charset stores nothing.
     */
    public static void set(MutableTPSElement te, String name,
			   String value, String encoding) {
	try {
	    te.setAttr(name,
		       new String(value.getBytes(encoding),
				  encoding).getBytes(encoding));
	} catch (UnsupportedEncodingException e) {
	}
    }

    static final byte[] emptyByteArray = new byte[0];
    /**
     * A missing attribute returns the shared empty array instead of throwing.
     */
    public static byte[] getSafeAttribute(TPSElement te, String name) {
	byte[] attr = emptyByteArray;
	try {
	    attr = te.getAttr(name);
	} catch (TPSAttributeNotFound a) {
	    // leave default
	}
	return attr;
    }
}
