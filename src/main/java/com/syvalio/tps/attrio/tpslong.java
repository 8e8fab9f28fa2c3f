/*
 * Reads and writes a long attribute as exactly 8 bytes, most significant first; any other stored
 * length raises TPSAttributeFormatError.
 */
package com.syvalio.tps.attrio;

import com.syvalio.tps.MutableTPSElement;
import com.syvalio.tps.TPSElement;

public class tpslong {

    public static long get(TPSElement te, String name) {
	byte[] bs = te.getAttr(name);
	if (bs.length != 8) {
	    throw new TPSAttributeFormatError
		("long attribute has incorrect length, "+ bs.length);
	}
	return unpack(bs);
    }

    /**
     * The 0xffL mask keeps each byte unsigned, so a byte of -1 contributes 0xff instead of filling
     * all higher bits with ones.
     */
    private static long unpack(byte[] bs) {
	long x = 0;
	for (int i = 0; i < bs.length; i++) {
	    x <<= 8;
	    x |= (bs[i] & 0xffL);
	}
	return x;
    }

    public static void set(MutableTPSElement te, String name, long value) {
	te.setAttr(name, pack(value));
    }

    /**
     * Writes the last index first with the low byte, so 1L packs to seven zero bytes followed by
     * 1.
     */
    private static byte[] pack(long x) {
	byte[] bs = new byte[8];
	for (int i = bs.length - 1; i >= 0; i--) {
	    bs[i] = (byte)(x & 0xff); x >>>= 8;
	}
	return bs;
    }
}
