/*
 * Stores a float as its raw IEEE 754 bit pattern in a 4-byte tpsint attribute, so reading needs
 * exactly 4 bytes.
 */
package com.syvalio.tps.attrio;

import com.syvalio.tps.MutableTPSElement;
import com.syvalio.tps.TPSElement;

public class tpsfloat {

    public static float get(TPSElement te, String name) {
	return Float.intBitsToFloat(tpsint.get(te, name));
    }

    public static void set(MutableTPSElement te, String name, float value) {
	tpsint.set(te, name, Float.floatToIntBits(value));
    }
}
