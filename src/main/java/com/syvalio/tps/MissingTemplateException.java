package com.syvalio.tps;

/**
 * Signals that the template library has no template for an element; Packer.getTemplate throws it.
 */
class MissingTemplateException extends TPSPackingException {
    
    public MissingTemplateException(TPSElement te) {
	super("missing template for " + te.getName());
    }
}
