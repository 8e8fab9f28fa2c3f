/*
 * Passes each block read by the wrapped stream through strutil.obsecureInPlace, covering only the
 * bytes actually read.
 */
package com.syvalio.util.stream;

import com.syvalio.util.strutil;

// Simple obsecurity.
public class ObsecureUtilityInputStream extends FilterUtilityInputStream {
  public ObsecureUtilityInputStream(UtilityInputStream in) {
    super(in);
  }

  protected int realread(byte[] bs, int off, int len) throws StreamException {
    int i = super.realread(bs, off, len);

    strutil.obsecureInPlace(bs, off, i);

    return i;
  }
}
