package com.syvalio.util.stream;

// An error while reading or writing a utility stream.
public class StreamException extends Exception {
  public StreamException() {
  }

  public StreamException(String s) {
    super(s);
  }
}
