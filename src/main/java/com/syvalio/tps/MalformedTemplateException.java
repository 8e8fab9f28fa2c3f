/*
 * Signals that an element lacks a value for one of its template's attributes; Packer.packAttrs
 * throws it when getAttr returns null.
 */
package com.syvalio.tps;

class MalformedTemplateException extends TPSPackingException {
    
    public MalformedTemplateException(TPSElement te, Template tpl) {
	super("malformed template " + tpl.name);
    }
}
