package com.syvalio.util.stream;

// Filter UtilityInputStream that limits the total amount of data read
// from it.
public class LimitedUtilityInputStream extends FilterUtilityInputStream {
  // The total length of the stream.
  private int len;

  // The number of bytes we have left.
  private int left;

  public LimitedUtilityInputStream(UtilityInputStream in, int len) {
    super(in);

    if (len < 0) {
      throw new IllegalArgumentException("negative length");
    }

    this.len = len;

    this.left = len;
  }

  /**
   * Caps each request at the remaining budget; once it is used up, end of stream is reported even
   * if the wrapped stream has more data.
   */
  protected int realread(byte[] bs, int off, int len) throws StreamException {
    if (this.left == 0) {
      throw new StreamEOFException();
    }

    if (this.left < len) {
      len = this.left;
    }

    int i = super.realread(bs, off, len);

    // The check below is reached only if the wrapped stream returned more bytes than were asked
    // for.
    this.left -= i;

    if (this.left < 0) {
      throw new IllegalStateException("negative number of bytes left");
    }

    return i;
  }

  public float getProgress() {
    // Fraction of the limit consumed, e.g. 25 of 100 bytes gives 0.25; a zero length divides 0 by
    // 0 and gives NaN.
    return ((float) (this.len - this.left)) / this.len;
  }

  public int length() {
    return this.len;
  }
}
