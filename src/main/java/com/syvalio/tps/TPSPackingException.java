package com.syvalio.tps;

/**
 * Thrown when a tree cannot be packed against a template library.
 */
@SuppressWarnings("serial")
public class TPSPackingException extends RuntimeException {

	public TPSPackingException(String msg) {
		super(msg);
	}
}
