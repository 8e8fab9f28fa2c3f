/*
 * Reads attribute values from a stream in which each value is a packed unsigned length followed by
 * that many bytes; subclasses override readValue to transform the bytes.
 */
package com.syvalio.tps;

import com.syvalio.util.intpack;
import com.syvalio.util.stream.StreamException;
import com.syvalio.util.stream.UtilityInputStream;

class AttrsInputStream {
    private UtilityInputStream in;
    
    AttrsInputStream(UtilityInputStream in) {
	this.in = in;
    }
    
    public byte[] next() throws StreamException {
	return readValue(readLength());
    }
    
    protected long readLength() throws StreamException {
	return intpack.uintunpack(in);
    }
    
    protected byte[] readValue(long len) throws StreamException {
	// Lengths outside 0..Integer.MAX_VALUE are rejected before the cast, so they cannot wrap to a
	// wrong int.
	if (len < 0 || len > Integer.MAX_VALUE) {
	    throw (new IllegalArgumentException("attribute length out of range: " + len));
	}
	return in.readBytes((int) len);
    }
}
