package com.syvalio.tps.attrio;

import com.syvalio.tps.MutableTPSElement;
import com.syvalio.tps.TPSElement;

/**
   tpsint is a TPS attribute IO class for big endian 32 bit integers
 */
public class tpsint {

    public static int get(TPSElement te, String name) {
	byte[] bs = te.getAttr(name);
	if (bs.length != 4) {
	    throw new TPSAttributeFormatError
		("int attribute has incorrect length, "+ bs.length);
	}
	return unpack(bs);
    }

    /**
     * Folds bytes most significant first; masking with 0xff stops a negative byte from
     * sign-extending over the higher bits, so {1,2,3,4} gives 0x01020304.
     */
    private static int unpack(byte[] bs) {
	int x = 0;
	for (int i = 0; i < bs.length; i++) {
	    x <<= 8;
	    x |= (bs[i] & 0xff);
	}
	return x;
    }

    public static void set(MutableTPSElement te, String name, int value) {
	te.setAttr(name, pack(value));
    }

    /**
     * Fills the array from the last index backwards with the low byte each time, so 0x01020304
     * packs to {1,2,3,4} and unpack restores it exactly.
     */
    private static byte[] pack(int x) {
	byte[] bs = new byte[4];
	for (int i = bs.length - 1; i >= 0; i--) {
	    bs[i] = (byte)(x & 0xff); x >>>= 8;
	}
	return bs;
    }
}
