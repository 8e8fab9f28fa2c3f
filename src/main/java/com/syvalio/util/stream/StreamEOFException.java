package com.syvalio.util.stream;

// The end of the stream was reached.
public class StreamEOFException extends StreamException {
  public StreamEOFException() {
  }
}
