package com.syvalio.tps;

/**
 * Thrown when an element's value cannot be had.
 */
@SuppressWarnings("serial")
public class TPSValueError extends RuntimeException {

	public TPSValueError(String msg) {
		super(msg);
	}
}
