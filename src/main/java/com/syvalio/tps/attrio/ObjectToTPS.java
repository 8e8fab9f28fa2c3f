package com.syvalio.tps.attrio;

import com.syvalio.tps.MutableTPSElement;

/**
   ObjectToTPS is a class interface for converting objects into TPSElements.
 */
public abstract class ObjectToTPS {

    public abstract MutableTPSElement toTPS(Object obj);

    /**
     * Wraps the single item with toTPS and attaches the result to parent, so one call adds exactly
     * one child per item.
     */
    protected void toTPSAttach(MutableTPSElement parent, Object item) {
	parent.attach(toTPS(item));
    }
}
