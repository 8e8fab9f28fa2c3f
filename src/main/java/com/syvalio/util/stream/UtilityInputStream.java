package com.syvalio.util.stream;

import com.syvalio.util.intpack;

import java.io.ByteArrayOutputStream;

// UtilityInputStream is a stream capable of reading bytes, with
// lots of utility functions.
public abstract class UtilityInputStream {
  // Read bytes.
  protected abstract int realread(byte[] bs, int off, int len)
      throws StreamException;

  // Explicitly close the stream, causing it to release its resources.
  public abstract void close();

  // Read, but error immediately on a 0 result. read will never produce a 0
  // itself.
  public int read(byte[] bs, int off, int len) throws StreamException {
    // A 0 result, including one for a request with len 0, is treated as end of stream.
    int i = realread(bs, off, len);

    // Check if there was no data at all.
    if (i == 0) {
      throw new StreamEOFException();
    }

    // Return the amount of data we got.
    return i;
  }

  // Try to fill an array.
  public int read(byte[] bs) throws StreamException {
    return read(bs, 0, bs.length);
  }

  public int read(byte[] bs, int off) throws StreamException {
    return read(bs, off, bs.length - off);
  }

  // Read all remaining bytes until the end of the stream.
  public byte[] read() throws StreamException {
    ByteArrayOutputStream s = new ByteArrayOutputStream();

    byte[] bs = new byte[500];
    boolean done = false;
    int i = 0;
    while (!done) {
      try {
        // The loop ends only through StreamEOFException, so any other StreamException escapes and
        // the partial data is lost.
        i = this.read(bs);
      } catch (StreamEOFException e) {
        done = true;
      }

      if (!done) {
        s.write(bs, 0, i);
      }
    }

    return s.toByteArray();
  }

  public byte readByte() throws StreamException {
    return readBytes(1)[0];
  }

  public void readFully(byte[] bs) throws StreamException {
    int i = 0;
    while (i < bs.length) {
      // Each pass adds at least 1 byte, since read never returns 0; end of stream partway through
      // throws.
      i += this.read(bs, i);
    }
  }

  // Read a number of bytes into an array.
  public byte[] readBytes(int i) throws StreamException {
    byte[] bs = new byte[i];
    readFully(bs);

    return bs;
  }

  // Read all data from the stream.
  public void drain() throws StreamException {
    while (true) {
      try {
        // Discards the stream one byte at a time until end of stream.
        this.readByte();
      } catch (StreamEOFException e) {
        break;
      }
    }
  }

  // Read a null-terminated string of bytes.
  public String readCString() throws StreamException {
    StringBuffer sb = new StringBuffer();

    byte b;
    while ((b = this.readByte()) != 0) {
      // Each byte is masked, so values from 0x80 upward become chars U+0080 to U+00FF.
      sb.append((char) (b & 0xff));
    }

    return sb.toString();
  }

  // Read an n-byte big endian unsigned integer.
  public long readBEuint(int n) throws StreamException {
    // intpack.beunpack turns exactly n bytes into the value; bytes read earlier are kept even if a
    // later read fails.
    byte[] b = this.readBytes(n);

    return intpack.beunpack(b);
  }

}
