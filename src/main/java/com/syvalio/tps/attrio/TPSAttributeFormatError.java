package com.syvalio.tps.attrio;

/**
   Thrown when an attribute's bytes do not have its type's form
 */
@SuppressWarnings("serial")
public class TPSAttributeFormatError extends RuntimeException {

    public TPSAttributeFormatError(String msg) {
	super(msg);
    }
}
