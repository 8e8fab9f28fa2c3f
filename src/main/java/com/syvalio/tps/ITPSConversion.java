package com.syvalio.tps;

/**
 * An object that can convert itself into a TPS element.
 */
public interface ITPSConversion {
	public MutableTPSElement toTPS();
}
