package com.syvalio.teslanet;

import com.syvalio.util.stream.StreamException;

/**
 * Writes a request body to a named target.
 */
public interface RequestWriter {
  public void output(String target, byte[] body) throws StreamException;
}
