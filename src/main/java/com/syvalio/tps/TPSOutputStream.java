/*
 * Base for encoders that build up bytes in an in-memory buffer. Both accessors call the flush hook
 * first, so subclasses can write out pending data before the buffer is read.
 */
package com.syvalio.tps;

import com.syvalio.util.intpack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

abstract class TPSOutputStream {
	
	protected ByteArrayOutputStream out = new ByteArrayOutputStream();
	
	protected void flush() { }
	
	public ByteArrayOutputStream baosvalue() {
		flush();
		return out;
	}
	
	public int baoslen() {
		flush();
		return out.size();
	}
	
	public void close() {
		try {
			out.close();
		} catch (IOException e) { }
	}
	
	protected void writePackedUInt(long x) {
		byte[] b = intpack.uintpack(x);
		out.write(b, 0, b.length);
	}
}
