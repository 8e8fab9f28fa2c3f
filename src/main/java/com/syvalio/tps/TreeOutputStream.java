package com.syvalio.tps;

/**
 * A class responsible for recording various boolean properties of
 * TPS tree and saving them as an array of packed bytes for later
 * writing to an output stream.
 */
class TreeOutputStream extends TPSOutputStream {
	
	/**
	 * Holds up to four two-bit entries that are waiting to be packed into one byte.
	 */
	private byte[] b = new byte[4];
	private int x;
	
	/**
	 * Notify the <code>TreeOutputStream</code> that an element
	 * is the last of its siblings and/or is a terminal in the tree.
	 */
	public void submit(boolean lsib, boolean term) {
		// A forced flush sets x to -1, so no further submits are accepted after baosvalue, baoslen
		// or a flush.
		if (x == -1) throw new IllegalStateException();
		b[x++] = pack(lsib, term);
		maybeflush();
	}
	
	/**
	 * Bitpack two booleans (last sibling and terminality) into the lower
	 * two bits of a byte.
	 */
	private byte pack(boolean lsib, boolean term) {
		if (lsib && term) {
			return 3; // 11
		} else if (lsib) {
			return 2; // 10
		} else if (term) {
			return 1; // 01
		} else {
			return 0; // 00
		}
	}
	
	private void maybeflush() {
		if (x == 4) flush(false);
	}
	
	protected void flush() {
		flush(true);
	}
	
	private void flush(boolean forced) {
		if (x > 0) {
			// The first entry goes to the high bits, which matches Unpacker.readTree. Slots that
			// were never filled stay 0 because clear resets them.
			out.write((b[0] << 6) | (b[1] << 4) | (b[2] << 2) | b[3]);
			clear(b);
		}
		if (forced) x = -1;
		else x = 0;
	}
	
	private static void clear(byte[] b) {
		for (int i=0; i<b.length; i++) {
			b[i] = 0;
		}
	}
}
