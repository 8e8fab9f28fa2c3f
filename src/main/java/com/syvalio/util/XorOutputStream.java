package com.syvalio.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A poor-man's encryption tool.
 */
public class XorOutputStream extends FilterOutputStream {
	private byte[] key;
	private int kix;

	public XorOutputStream(OutputStream out, byte[] key) {
		this(out, key, 0);
	}

	public XorOutputStream(OutputStream out, byte[] key, int kix) {
		super(out);
		this.key = key;
		this.kix = kix;
	}

	/**
	 * Each byte is XORed with the key byte at the running index, so the key stream continues
	 * across calls; the key must not be empty.
	 */
	public void write(byte[] bs, int off, int len) throws IOException {
		byte[] cs = new byte[len];
		for (int i = 0; i < len; i++) {
			// kix is kept below the key length, so it never overflows.
			cs[i] = (byte)(bs[off+i] ^ key[kix++%key.length]);
			kix %= key.length;
		}
		out.write(cs);
	}
}
