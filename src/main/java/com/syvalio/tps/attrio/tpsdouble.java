/*
 * Stores a double as its raw IEEE 754 bit pattern in an 8-byte tpslong attribute, so reading needs
 * exactly 8 bytes.
 */
package com.syvalio.tps.attrio;

import com.syvalio.tps.MutableTPSElement;
import com.syvalio.tps.TPSElement;

public class tpsdouble {

    public static double get(TPSElement te, String name) {
	return Double.longBitsToDouble(tpslong.get(te, name));
    }

    public static void set(MutableTPSElement te, String name, double value) {
	tpslong.set(te, name, Double.doubleToLongBits(value));
    }
}
