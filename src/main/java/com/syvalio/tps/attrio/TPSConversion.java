/*
 * Converts an object by casting it to ITPSConversion and returning its own toTPS result; any other
 * type throws ClassCastException.
 */
package com.syvalio.tps.attrio;

import com.syvalio.tps.ITPSConversion;
import com.syvalio.tps.MutableTPSElement;

class TPSConversion extends ObjectToTPS {

    @Override
    public MutableTPSElement toTPS(Object ob) {
	return ((ITPSConversion)ob).toTPS();
    }
}
