/*
 * Writes each attribute value as its packed length followed by the raw bytes, the layout
 * AttrsInputStream reads; subclasses override writeValue.
 */
package com.syvalio.tps;

class AttrsOutputStream extends TPSOutputStream {
    
    public void submit(byte[] value) {
	writeLength(value);
	writeValue(value);
    }
    
    protected void writeLength(byte[] value) {
	writePackedUInt(value.length);
    }
    
    protected void writeValue(byte[] value) {
	out.write(value, 0, value.length);
    }
}
