package com.syvalio.tps;

/**
 * Thrown when an <code>TPSElement</code> is asked for an required
 * child which does not appear in that <code>TPSElement</code>.
 */
@SuppressWarnings("serial")
public class TPSChildNotFound extends RuntimeException {

	/**
	 * Carries the missing child's name in the message.
	 */
	public TPSChildNotFound(String name) {
		super("required child not found: "+name);
	}
}
