package com.syvalio.util;

import java.io.ByteArrayOutputStream;

/**
   ByteArrayWriter provides a means to sequentially write to a byte array.
   Its main function is that of appending data to that original byte array.
   It is useful for handling cases in which some of the algorithm uses
   destructive reads from the byte array and must maintain the original
   data.  The Object has the constructor arguments of a byte array and
   an offset into that array.  Append functions insert data at the
   offset and increment it.

   Users of the Object must make sure that the area of the destination
   byte array they intend to use is sufficient.  No provision to "roll-over"
   is provided.
 */
public class ByteArrayWriter {

    private byte[] bs;
    private int off;

    public ByteArrayWriter (byte[] bs, int off) {
	this.bs = bs;
	this.off = off;
    }

    /**
     * There is no bounds growth; writing past the end of bs throws ArrayIndexOutOfBoundsException
     * from arraycopy. In that case off is left unchanged.
     */
    public void append(byte[] nbs, int noff, int length) {
	System.arraycopy(nbs, noff, bs, off, length);
	off += length;
    }
			    
    public void append(byte[] nbs) {
	append(nbs, 0, nbs.length);
    }
			    

    public void append(ByteArrayOutputStream baos) {
	append(baos.toByteArray());
    }
			    
    public void append(byte b) {
	// Post-increment writes at the current offset and then moves the cursor one byte.
	bs[off++] = b;
    }
}
