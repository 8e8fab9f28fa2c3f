package com.syvalio.util;

import java.io.IOException;
import java.io.InputStream;

/**
   This chunks the read data from the input stream into equal
   byte sized chunks.  The last chunk is always a remainder.
 */
public class ChunkedInputStream {
    private InputStream in;
    private int bs;

    public ChunkedInputStream (InputStream in, int bs) {
	this.in = in;
	this.bs = bs;
    }

    public byte[] readChunk() throws IOException {
	byte[] b = new byte[bs];
	// read may return fewer bytes than asked, so the loop keeps filling until the chunk is full or
	// the stream ends.
	for (int off = 0, i; off < b.length; off += i) {
	    i = in.read(b, off, b.length - off);
	    if (i == -1) {
		// At end of stream the chunk is trimmed to the bytes read. This can be zero-length when
		// the stream was already exhausted.
		return partial(b, off);
	    }
	}
	return b;
    }

    private byte[] partial(byte[] b, int off) {
	byte[] c = new byte[off];
	System.arraycopy(b, 0, c, 0, off);
	return c;
    }

    public int countChunks() throws IOException {
	// This rests on available(), which only estimates the readable bytes. The count rounds up,
	// e.g. 10 bytes with bs 4 gives 2 + 1 = 3 chunks.
	int i = in.available();
	return (i / bs) + ((i % bs) != 0 ? 1 : 0);
    }
}
