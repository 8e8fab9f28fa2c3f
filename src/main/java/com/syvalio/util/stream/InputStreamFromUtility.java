/*
 * Adapts a UtilityInputStream to java.io.InputStream, turning end-of-stream exceptions into -1 and
 * other stream errors into IOExceptions.
 */
package com.syvalio.util.stream;

import java.io.IOException;
import java.io.InputStream;

// Class InputStreamFromUtility implements java.io.InputStream to
// read bytes from a UtilityInputStream.
public class InputStreamFromUtility extends InputStream {
  // The UtilityInputStream we're reading from.
  private UtilityInputStream uis;

  public InputStreamFromUtility(UtilityInputStream uis) {
    this.uis = uis;
  }

  public int read() throws IOException {
    try {
      // Masking maps bytes 0x80 and up to 128..255, so only end of stream returns -1.
      return uis.readByte() & 0xff;
    } catch (StreamEOFException e) {
      return -1;
    } catch (StreamException e) {
      throw new IOException("utility stream exception: " + e);
    }
  }

  public int read(byte[] b, int off, int len) throws IOException {
    // Returning 0 early matters: the wrapped read throws end-of-stream on a zero result, which
    // would become -1.
    if (len == 0)
      return 0;
    try {
      return uis.read(b, off, len);
    } catch (StreamEOFException e) {
      return -1;
    } catch (StreamException e) {
      throw new IOException("utility stream exception: " + e);
    }
  }

  public void close() {
    uis.close();
  }
}
