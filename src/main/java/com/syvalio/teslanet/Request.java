package com.syvalio.teslanet;

import com.syvalio.tps.MutableTPSElement;
import com.syvalio.tps.Packer;
import com.syvalio.tps.TPSElement;
import com.syvalio.util.stream.StreamException;

import java.util.Vector;

public abstract class Request {
  
  private Vector queue;
  public static final int QF_DEFLATE = 0x01;
  public static final int RF_DEFLATE = 0x01;
  private int qid = -1;
  protected INetwork net;
  private byte qflags;
  private long pending;
  
  public Request() {}
  
  public Vector getQueue() {
    return queue;
  }
  
  public void setQueue(Vector queue) {
    this.queue = queue;
  }
  
  public Request(INetwork net) {
    this.net = net;
  }
  
  /**
   * Body layout: flags byte, ID byte, then the packed query. Throws IllegalStateException if no ID
   * has been assigned yet.
   */
  protected byte[] getBody() {
    Packer p = new Packer(net.getTemplateLibrary());
    try {
      p.start(getFullTPSQuery());
      byte[] bs = new byte[2 + p.valuelen()];
      bs[0] = getFlagsByte();
      bs[1] = getIDByte();
      p.valueinto(bs, 2);
      return bs;
    } finally {
      p.close();
    }
  }
  
  /**
   * Returns the flags byte of this request. The default implementation is suitable for most uses.
   * 
   */
  protected byte getFlagsByte() {
    return qflags;
  }
  
  private TPSElement getFullTPSQuery() {
    MutableTPSElement top = new MutableTPSElement("query");
    top.attach(getTPSQuery());
    return top;
  }
  
  /**
   * Returns the ID byte of this request. The default implementation is suitable for most uses.
   * 
   */
  protected byte getIDByte() {
    // -1 means no ID has been assigned; the network assigns one when the request is queued.
    if (qid == -1)
      throw new IllegalStateException("ID required before being set");
    return (byte)qid;
  }
  
  /**
   * Return true iff this request should be sent exactly once. If false, the request will be sent again on a request to
   * repeat (such as after re-connection).
   * 
   */
  protected boolean getSendOnce() {
    return true;
  }
  
  protected abstract int getRequestWaitTime();
  
  protected abstract String getTarget();
  
  protected abstract MutableTPSElement getTPSQuery();
  
  /**
   * @return True iff the request was sent but not completed (not received reply or error) yet.
   */
  protected boolean isPending() {
    // pending holds the send time in milliseconds, or 0 when not pending.
    if (pending > 0)
      return true;
    return false;
  }
  
  /**
   * Compares as bytes, so the stored ID is truncated the same way as the received one.
   */
  protected boolean matchID(byte rid) {
    if (qid == -1)
      return false;
    if ((byte)qid == rid)
      return true;
    return false;
  }
  
  protected void onCancel() {}
  
  protected void onConnectionError(Exception e) {}
  
  protected void onInternalError(Exception e) {}
  
  /**
   * Callback when request is being processed. Reports the packet's progress through doPacketProgress().
   * 
   */
  public void onPacketProgress(InboundPacket ibp) {
    doPacketProgress(ibp.getProgress());
  }
  
  /**
   * Callback when progress is reported
   * */
  public void doPacketProgress(float progress) {}
  
  public void onPacketComplete(InboundPacket ibp) {
    doPacketComplete(ibp);
  }
  
  /**
   * Call this when request completes, can be success, or in error.
   * */
  public void doPacketComplete(InboundPacket ibp) {
    // Any exception from a callback is printed and swallowed so one request cannot break the
    // caller.
    try {
      if (!ibp.isError()) {
        onReply(ibp.getReply());
      } else if (ibp.isInternalError()) {
        onInternalError(ibp.getInternalError());
      } else if (ibp.isStreamError()) {
        onStreamError(ibp.getStreamError());
      } else if (ibp.isServerError()) {
        onServerError(ibp.getServerError());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /*
   * Callback when reply is received.
   */
  protected void onReply(TPSElement reply) {
    pending = 0;
  }
  
  /*
   * Callback when if terminated prematurely with an error. Here is where subclass applications decides what happens
   * when an error occurs.
   */
  protected void onServerError(TPSElement error) {}
  
  protected void onStreamError(byte[] message) {}
  
  protected void onTimedout() {}
  
  protected void output(RequestWriter rw) throws StreamException {
    rw.output(getTarget(), getBody());
  }
  
  /**
   * Once any data has been read, timeout runs from the last read, not from the send. Example:
   * 30000 ms wait, read 31000 ms ago, gives true.
   */
  protected boolean pendingTooLong(long lastReadTime) {
    if (!isPending())
      return false;
    long now = System.currentTimeMillis();
    long reqwait = getRequestWaitTime();
    if (lastReadTime > 0) {
      if (now - lastReadTime > reqwait)
        return true;
      else
        return false;
    }
    if (now - pending > reqwait)
      return true;
    return false;
  }
  
  protected void setID(byte qid) {
    this.qid = qid;
  }
  
  /**
   * Throws if already pending, so a request is never sent twice without being reset.
   */
  protected void setPending() {
    if (isPending())
      throw new IllegalStateException("request already pending");
    pending = System.currentTimeMillis();
  }
  
  public void setRequestDeflate() {
    qflags |= QF_DEFLATE;
  }
  
  protected void unsetPending() {
    pending = 0;
  }
  
  public void unsetRequestDeflate() {
    qflags &= ~QF_DEFLATE;
  }
}
