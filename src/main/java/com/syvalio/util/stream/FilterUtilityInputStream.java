/*
 * Forwards block reads and close to one wrapped stream; subclasses override realread and call
 * super to add a step.
 */
package com.syvalio.util.stream;

public class FilterUtilityInputStream extends UtilityInputStream {
  private UtilityInputStream in;

  public FilterUtilityInputStream(UtilityInputStream in) {
    this.in = in;
  }

  protected int realread(byte[] bs, int off, int len) throws StreamException {
    return in.realread(bs, off, len);
  }

  public void close() {
    in.close();
  }
}
