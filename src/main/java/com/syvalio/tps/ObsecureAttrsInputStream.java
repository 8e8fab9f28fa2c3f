/*
 * Reads attribute values as AttrsInputStream does, then passes each value's bytes through
 * strutil.obsecureInPlace before returning them; only the value bytes are changed, not the length
 * prefix.
 */
package com.syvalio.tps;

import com.syvalio.util.stream.StreamException;
import com.syvalio.util.stream.UtilityInputStream;
import com.syvalio.util.strutil;

class ObsecureAttrsInputStream extends AttrsInputStream {
    ObsecureAttrsInputStream(UtilityInputStream in) {
	super(in);
    }
    
    protected byte[] readValue(long len) throws StreamException {
	byte[] b = super.readValue(len);
	strutil.obsecureInPlace(b);
	return b;
    }
}
