/*
 * Wraps a byte array so it can be compared and hashed by content, for example as a map key. It
 * also offers static byte-search and split helpers. The wrapped array is held and returned as the
 * same reference, so changing it changes equality and hash.
 */
package com.syvalio.util;

public class Roba {

    /**
     * A single shared instance, used as the default when an attribute is missing.
     */
    public static final Roba EMPTY = new Roba(new byte[0]);

    private byte[] ba;

    public Roba(byte[] ba) {
	this.ba = ba;
    }

    public byte[] getBytes() {
	return ba;
    }

    public void setBytes(byte[] ba) {
	this.ba = ba;
    }

    // SPECIALIZED METHODS
    public boolean equals(Roba rhs) {
	return equals(ba, rhs.getBytes());
    }

    public boolean equals(byte[] rhs) {
	return equals(ba, rhs);
    }

    /**
     * Null on either side gives false, even when both are null; otherwise the arrays must match
     * byte for byte.
     */
    public static boolean equals(byte[] lhs, byte[] rhs) {
	if (lhs == null || rhs == null) {
	    return false;
	}
	if (lhs.length != rhs.length) {
	    return false;
	}
	for (int i = 0; i < lhs.length; i++) {
	    if (lhs[i] != rhs[i]) {
		return false;
	    }
	}
	return true;
    }

    // HASHMAP FOLKS
    public int hashCode() {
	// Uses the signed byte values as Arrays.hashCode(byte[]) does, but starts from 0 rather than 1.
	// It must stay consistent with equals(Object).
	int h = 0;
	// For {1, 2} the loop gives 31 * 0 + 1 = 1, then 31 * 1 + 2 = 33.
	for (int i = 0; i < ba.length; i++) {
	    h = 31 * h + ba[i];
	}
	return h;
    }

    /**
     * Compares contents just like equals(byte[], byte[]), which keeps it consistent with hashCode.
     */
    public boolean equals(Object obj) {
	// is null
	if (obj == null) {
	    return false;
	}
	// if instanceof
	if (!(obj instanceof Roba)) {
	    return false;
	}
	Roba rhs = (Roba)obj;
	// are they the same length?
	byte[] rhsba = rhs.getBytes();
	if (rhsba.length != ba.length) {
	    return false;
	}
	// are they the same value?
	for (int i = 0; i < ba.length; i++) {
	    if (ba[i] != rhsba[i]) {
		return false;
	    }
	}
	return true;
    }

    // UTIL
    public static int indexOf(byte[] ba, char c) {
	return indexOf(ba, (byte)c, 0);
    }
    public static int indexOf(byte[] ba, byte b) {
	return indexOf(ba, b, 0);
    }
    public static int indexOf(byte[] ba, byte b, int boffset) {
	for (int i = boffset; i < ba.length; i++) {
	    if (ba[i] == b) {
		return i;
	    }
	}
	return -1;
    }

    public static byte[][] split(byte[] ba, char c) {
	return split(ba, (byte)c);
    }

    /**
     * The first pass counts separators, so n separators give n + 1 pieces. The second pass copies
     * the bytes between them, and the remainder becomes the last piece. For "a,b," this gives "a",
     * "b" and an empty piece, and an empty input gives a single empty piece.
     */
    public static byte[][] split(byte[] ba, byte b) {
	// get number of split objects
	int nol = 1;
	for (int bo = 0; (bo = indexOf(ba, b, bo)) != -1; bo++) {
	    nol++;
	}
	byte[][] aa = new byte[nol][];
	// split into array
	int ptr = 0;
	nol = 0;
	for (int bo = 0, len = 0; (bo = indexOf(ba, b, bo)) != -1; bo++) {
	    len = bo - ptr;
	    aa[nol] = new byte[len];

	    System.arraycopy(ba, ptr, aa[nol], 0, len);
	    nol++;
	    ptr = bo + 1;
	}
	// add last guy
	int len = ba.length - ptr;
	aa[nol] = new byte[len];
	System.arraycopy(ba, ptr, aa[nol], 0, len);
	return aa;
    }

    // OVERRIDES for ease
    public String toString () {
	// Prints each signed byte in decimal followed by a space, so {65, -1} prints as "65 -1 ".
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < ba.length; i++) {
	    sb.append(ba[i]).append(' ');
	}
	return sb.toString();
    }

    public String toCharacterString () {
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < ba.length; i++) {
	    sb.append((char)ba[i]).append(' ');
	}
	return sb.toString();
    }
}
