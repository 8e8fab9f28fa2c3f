package com.syvalio.tps;

/**
 * Thrown when an <code>TPSElement</code> is asked for an attribute
 * which does not appear in that <code>TPSElement</code>.
 */
@SuppressWarnings("serial")
public class TPSAttributeNotFound extends TPSValueError {

	/**
	 * The message is prefixed so the missing attribute name appears in traces.
	 */
	public TPSAttributeNotFound(String attr) {
		super("attribute not found: "+attr);
	}
}
