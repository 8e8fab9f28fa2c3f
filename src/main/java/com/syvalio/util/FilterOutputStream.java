package com.syvalio.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A filter stream whose single-byte writes go through write(byte[], int, int), so a subclass
 * that transforms bytes there sees every byte written.
 */
public class FilterOutputStream extends java.io.FilterOutputStream {

	public FilterOutputStream(OutputStream out) {
		super(out);
	}

	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	public void write(byte[] bs, int off, int len) throws IOException {
		out.write(bs, off, len);
	}
}
