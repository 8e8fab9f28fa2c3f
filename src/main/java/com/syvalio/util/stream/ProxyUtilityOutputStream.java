package com.syvalio.util.stream;

import java.io.IOException;
import java.io.OutputStream;

// UtilityOutputStream that works by wrapping a regular OutputStream.
public class ProxyUtilityOutputStream extends UtilityOutputStream {
  // The OutputStream we're writing to.
  private OutputStream dos;

  public ProxyUtilityOutputStream(OutputStream dos) {
    this.dos = dos;
  }

  public void write(byte[] bs) throws StreamException {
    try {
      this.dos.write(bs);
    } catch (IOException e) {
      throw new StreamIOException(e);
    }
  }
}
