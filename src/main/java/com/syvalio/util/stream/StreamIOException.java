/*
 * Stream error that carries an underlying IOException's text in its message.
 */
package com.syvalio.util.stream;

import java.io.IOException;

// I/O error occurred.
public class StreamIOException extends StreamException {
  public StreamIOException(String s) {
    super(s);
  }

  public StreamIOException(IOException e) {
    this("IOException: " + e);
  }
}
