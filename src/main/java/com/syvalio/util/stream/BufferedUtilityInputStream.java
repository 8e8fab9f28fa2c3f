package com.syvalio.util.stream;

// We only implement the basic block read method since that will make
// our superclass UtilityInputStream implement all of the standard ones.
public class BufferedUtilityInputStream extends FilterUtilityInputStream {
  // The internal "pre-read" buffer.
  private byte[] buf;

  // The number of bytes we have left in this buffer.
  private int have;

  // The buffer offset.
  private int offset;

  public BufferedUtilityInputStream(UtilityInputStream in, int bufsize) {
    super(in);

    this.buf = new byte[bufsize];
    have = 0;
    offset = 0;
  }

  protected int realread(byte[] bs, int off, int len) throws StreamException {
    return bread(bs, off, len);
  }

  /**
   * Serves from the pre-read buffer when it holds bytes, otherwise refills and tries again, so one
   * call returns at most one buffer's worth.
   */
  protected int bread(byte[] bs, int off, int len) throws StreamException {
    if (have > 0) {
      int x = Math.min(have, len);

      System.arraycopy(buf, offset, bs, off, x);
      have -= x;
      offset += x;

      return x;
    } else {
      fill();

      // If the refill yields 0 bytes, the buffer stays empty and this recursion repeats.
      return bread(bs, off, len);
    }
  }

  private void fill() throws StreamException {
    if (have > 0) {
      throw new IllegalStateException("fill requires empty buffer");
    }

    // Calls the filter's realread, not this class's override, so the fill reads from the wrapped
    // stream rather than recursing into bread.
    have = super.realread(buf, 0, buf.length);
    offset = 0;
  }

  public void close() {
    buf = null;
    super.close();
  }
}
