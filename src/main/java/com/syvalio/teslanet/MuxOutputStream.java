/*
 * Frames a named body onto a shared stream as one header byte, the name bytes, the body length and
 * the body. The header byte packs the name length minus one into its low six bits and the count of
 * length bytes minus one into its top two bits, so names run from 1 to 64 bytes.
 */
package com.syvalio.teslanet;

import com.syvalio.util.intpack;
import com.syvalio.util.stream.StreamException;
import com.syvalio.util.stream.UtilityOutputStream;

public class MuxOutputStream {
  
  private INetwork net;
  private UtilityOutputStream out;
  
  public MuxOutputStream(INetwork net, UtilityOutputStream out) {
    this.net = net;
    this.out = out;
  }
  
  public void output(byte[] target, byte[] body) throws StreamException {
    if (target.length > 64)
      throw new IllegalArgumentException("mux name len must be <= 64");
    byte[] bodylen = consBodyLength(body.length);
    // Locking the stream keeps the four writes of one frame together when several threads share
    // it.
    synchronized(out) {
      out.writeByte(consLengthsByte(target.length, bodylen.length));
      out.write(target);
      out.write(bodylen);
      out.write(body);
    }
  }
  
  public void output(String target, byte[] body) throws StreamException {
    output(target.getBytes(), body);
  }
  
  private byte consLengthsByte(int namelen, int bodylenlen) {
    return (byte) (((bodylenlen - 1) << 6) | (namelen - 1));
  }
  
  /**
   * Leading zero bytes are dropped from the four-byte packing, so a packing of 00 00 01 2C is sent
   * as the two bytes 01 2C.
   */
  private byte[] consBodyLength(int bodylen) {
    byte[] p = intpack.bepack(bodylen, 4);
    int i = countLeading(p, 0);
    if (i > 0) { // strip leading zero bytes
      if (i == p.length)
        p = new byte[0];
      else {
        byte[] s = new byte[p.length - i];
        System.arraycopy(p, i, s, 0, s.length);
        p = s;
      }
    }
    return p;
  }
  
  private int countLeading(byte[] bs, int x) {
    int i = 0;
    for (; i < bs.length && bs[i] == x; i++)
      ;
    return i;
  }
  
}
