package com.syvalio.util.stream;

// UtilityOutputStream is a stream capable of writing bytes.
public abstract class UtilityOutputStream {
  // Write all of an array.
  public abstract void write(byte[] bs) throws StreamException;

  public void writeByte(byte b) throws StreamException {
    write(new byte[] { b });
  }
}
