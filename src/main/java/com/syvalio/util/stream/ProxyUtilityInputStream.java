package com.syvalio.util.stream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

// UtilityInputStream that works by wrapping a regular InputStream.
public class ProxyUtilityInputStream extends UtilityInputStream {
  // The InputStream we're reading from.
  private InputStream dis;

  public ProxyUtilityInputStream(InputStream dis) {
    this.dis = dis;
  }

  public ProxyUtilityInputStream(byte[] bs) {
    this(new ByteArrayInputStream(bs));
  }

  protected int realread(byte[] bs, int off, int len) throws StreamException {
    // Call the underlying stream's basic read.
    int i;
    try {
      // Any IOException is converted, so callers only see StreamException types.
      i = this.dis.read(bs, off, len);
    } catch (IOException e) {
      throw new StreamIOException(e);
    }

    // Check if there was no data at all.
    if (i == -1) {
      throw new StreamEOFException();
    }

    // Return the amount of data we got.
    return i;
  }

  public boolean eof() {
    try {
      // Treats "nothing available right now" as end of stream, although a blocking stream may
      // still deliver more later.
      if (this.dis.available() <= 0) {
        return true;
      } else {
        return false;
      }
    } catch (IOException e) {
      // If available fails, the stream is reported as not at end.
      return false;
    }
  }

  public void close() {
    try {
      this.dis.close();
    } catch (IOException e) {
      ;
    }
  }
}
