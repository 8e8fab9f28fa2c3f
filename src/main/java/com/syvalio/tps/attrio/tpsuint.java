/*
 * Keeps an unsigned value as a 4-byte attribute, converted by intpack and returned widened to
 * long.
 */
package com.syvalio.tps.attrio;

import com.syvalio.tps.MutableTPSElement;
import com.syvalio.tps.TPSElement;
import com.syvalio.util.intpack;

public class tpsuint {

    public static long get(TPSElement te, String name) {
	return intpack.beunpack(te.getAttr(name));
    }

    public static void set(MutableTPSElement te, String name, long x) {
	te.setAttr(name, intpack.bepack(x, 4));
    }
}
