/*
 * Keeps a queue of requests and drives one connection from a background triage thread that holds
 * the network lock while it works. request gives each request a free ID and wakes the thread. Each
 * triage pass opens the connection when requests wait, writes every request not yet sent and times
 * out stale ones; once the queue is empty it closes an idle connection and stops the thread.
 * Inbound packets are matched to queued requests by target name and ID, and completion and
 * progress are reported to the request after the lock taken for the lookup is released.
 */
package com.syvalio.teslanet;

import com.syvalio.tps.Packer;
import com.syvalio.tps.StaticTemplateLibrary;
import com.syvalio.tps.TPSElement;
import com.syvalio.tps.TemplateLibrary;
import com.syvalio.util.ProtectedThread;
import com.syvalio.util.stream.StreamException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public abstract class TCPNetwork implements INetwork {
  
  private TemplateLibrary templateLibrary;
  private String templateLibraryPath = "/res/com/syvalio/n1";
  /**
   * Each queued request is handed this vector through setQueue, and removal sets it back to null,
   * which findRequest reads as no longer queued.
   */
  private Vector requests = new Vector();
  private Connection conn;
  private byte nextid = 0;
  private Thread triageThread;
  /**
   * Time the queue was first seen empty, or 0 while requests are queued; it drives the idle close.
   */
  private long requestsEmptySince = 0;
  /**
   * Time of the last inbound progress, or 0 since the connection opened or the queue emptied. When
   * it is set, timeouts count from it instead of from each request's send time.
   */
  private long lastReadTime = 0;
  /**
   * Set whenever triage is asked for; a pass that finds it set again when it finishes runs once
   * more.
   */
  private boolean needTriage = false;
  
  abstract public String getServerURL();
  public int getTriagePeriod() {
    return 5 * 1000;
  }
  
  public int getConnectionIdleTimeout() {
    return 30 * 1000;
  }
  
  public int getReadBlockSize() {
    return 5000;
  }
  
  public TCPNetwork() {}
  
  /**
   * Example: with nextid at 3 and a queued request holding 3, the new request gets 4 and nextid
   * moves to 5. Triage is woken so the thread runs a pass without waiting out the triage period.
   */
  public synchronized void request(Request req) {
    req.setID(nextID());
    requests.addElement(req);
    req.setQueue(requests);
    unsetRequestsEmpty();
    enableTriage();
  }
  
  /**
   * The request is dequeued under the lock, but onCancel runs after the synchronized block ends.
   */
  public void cancel(Request req) {
    synchronized(this) {
      removeRequest(req);
    }
    req.onCancel();
  }
  
  /**
   * Callers hold the lock. Clearing the queue field leaves late packets for this request
   * unmatched, and emptying the queue starts the idle clock.
   */
  private void removeRequest(Request req) {
    requests.removeElement(req);
    req.setQueue(null);
    if (requests.isEmpty())
      setRequestsEmpty();
  }
  
  /**
   * A packet that has already found its request keeps it, but only while that request is still
   * queued. Otherwise the first queued request with the same target and ID is bound to the packet,
   * so later progress and completion skip the scan.
   */
  private synchronized Request findRequest(InboundPacket ibp) {
    if (ibp.getReq() != null) {
      return (ibp.getReq().getQueue() != null) ? ibp.getReq() : null;
    }
    for (Enumeration e = requests.elements(); e.hasMoreElements();) {
      Request req = (Request)e.nextElement();
      if (match(ibp, req)) {
        ibp.setReq(req);
        return req;
      }
    }
    return null;
  }

  /**
   * Completion goes through this path, so input gives a request at most one completion.
   */
  private synchronized Request takeRequest(InboundPacket ibp) {
    Request req = findRequest(ibp);
    if (req != null)
      removeRequest(req);
    return req;
  }

  private static boolean match(InboundPacket ibp, Request req) {
    if (req.getTarget().equals(new String(ibp.getSourceName())) &&
        req.getIDByte() == ibp.getID())
      return true;
    return false;
  }

  private void connOpen() {
    if (conn != null)
      throw new IllegalStateException("connection already open");
    lastReadTime = 0;
    conn = new Connection(this);
    enableTriage();
  }
  
  /**
   * conn.close is expected to call back onConnectionEnd, which clears conn; if conn is still set
   * afterwards, an IllegalStateException is raised.
   */
  private void connEnd(Exception e) {
    if (conn != null) {
      conn.close(e);
    }
    if (conn != null) {
      throw new IllegalStateException("connEnd didn't close conn");
    }
  }
  
  private void connClose() {
    connEnd(null);
  }
  
  private void connError(Exception e) {
    connEnd(e);
  }
  protected void setTemplateLibraryPath(String p) {
    templateLibraryPath = p;
  }
  
  public void onConnectionEnd(Exception e) {
    if (e == null)
      onConnectionClose();
    else
      onConnectionError(e);
    conn = null;
  }
  
  /**
   * A plain close is allowed only once the queue is empty, which matches the idle path in triage.
   */
  public void onConnectionClose() {
    if (!requests.isEmpty())
      throw new IllegalStateException("conn closing with active reqs");
  }
  
  /**
   * The queue is rebuilt. Requests that were sent lose their pending mark; send-once ones get
   * onInternalError and are dropped, and the rest stay to be written again by the next triage
   * pass, as do requests that were never sent.
   */
  public void onConnectionError(Exception error) {
    Vector oldreqs = requests;
    requests = new Vector();
    for (Enumeration e = oldreqs.elements(); e.hasMoreElements();) {
      Request req = (Request)e.nextElement();
      if (req.isPending()) {
        req.unsetPending();
        if (req.getSendOnce())
          req.onInternalError(error);
        else
          requests.addElement(req);
      } else
        requests.addElement(req);
    }
  }
  
  /**
   * Packets with no queued match are dropped.
   */
  public void input(InboundPacket ibp) {
    Request req = takeRequest(ibp);
    if (req != null)
      req.onPacketComplete(ibp);
  }
  
  /**
   * Any progress counts as a read, which holds off timeouts for every pending request.
   */
  public void inputProgress(InboundPacket ibp) {
    Request req = null;
    synchronized(this) {
      lastReadTime = System.currentTimeMillis();
      req = findRequest(ibp);
    }
    if (req != null)
      req.onPacketProgress(ibp);
  }
  
  /**
   * Runs under the lock from the triage thread, and again recursively when a pass asks for
   * another. With the queue empty and a connection open, the connection closes once it has been
   * empty longer than the idle timeout: if it was empty since t, a pass at t+35 s closes it. With
   * no connection, the thread is told to stop. A stream failure while writing ends the connection
   * before timeouts are checked.
   */
  private synchronized void triage() {
    needTriage = false;
    if (requests.isEmpty()) {
      if (conn != null) {
        setRequestsEmpty();
        if (requestsEmptyTooLong())
          connClose();
      } else
        disableTriage();
    } else {
      if (conn == null) {
        connOpen();
      }
      try {
        triageOutput();
      } catch (StreamException e) {
        connError(e);
      }
      triageTimeout();
    }
    if (needTriage)
      triage();
  }
  
  private void triageOutput() throws StreamException {
    // A copy, so that dequeuing a failed request does not skip the next one.
    for (Enumeration e = ((Vector)requests.clone()).elements(); e.hasMoreElements();) {
      Request req = (Request)e.nextElement();
      if (!req.isPending()) {
        // A failing connection stream ends the connection; any other failure is reported and the
        // request dequeued, yet still marked pending.
        try {
          req.output(conn);
        } catch (StreamException se) {
          throw se;
        } catch (Exception ex) {
          req.onInternalError(ex);
          removeRequest(req);
        }
        req.setPending();
      }
    }
  }
  
  /**
   * The first loop only decides whether a rebuild is needed. Timed-out requests lose their queue
   * so late packets find nothing, and onTimedout runs while the lock is held. Example: with a 30 s
   * wait, no reads and a request sent at t, a pass at t+31 s times it out.
   */
  private void triageTimeout() {
    boolean hasTimeout = false;

    for (int i = 0; i < requests.size(); i++) {
      Request req = (Request)requests.elementAt(i);
      if (req.pendingTooLong(lastReadTime)) {
        hasTimeout = true;
        break;
      }
    }
    if (!hasTimeout)
      return;

    Vector oldreqs = requests;
    requests = new Vector();
    for (Enumeration e = oldreqs.elements(); e.hasMoreElements();) {
      Request req = (Request)e.nextElement();
      if (req.pendingTooLong(lastReadTime)) {
        req.setQueue(null);
        req.onTimedout();
      } else {
        requests.addElement(req);
      }
    }
  }
  
  /**
   * An earlier empty time, if already recorded, is kept.
   */
  private void setRequestsEmpty() {
    if (requestsEmptySince == 0)
      requestsEmptySince = System.currentTimeMillis();
    lastReadTime = 0;
  }
  
  private void unsetRequestsEmpty() {
    requestsEmptySince = 0;
  }
  
  private boolean requestsEmptyTooLong() {
    if (System.currentTimeMillis() - requestsEmptySince > getConnectionIdleTimeout())
      return true;
    return false;
  }
  
  /**
   * Callers must hold the lock, since notify needs the monitor. A running thread is woken from its
   * wait; otherwise a new thread is started.
   */
  private void enableTriage() {
    needTriage = true;
    if (!isTriageEnabled())
      reallyEnableTriage();
    else
      notify();
  }
  
  private void disableTriage() {
    if (isTriageEnabled())
      reallyDisableTriage();
  }
  
  private void reallyEnableTriage() {
    triageThread = new TriageThread();
    triageThread.start();
  }
  
  /**
   * The waiting thread is woken, sees triageThread as null and leaves its loop. When triage itself
   * calls this, the loop ends after that pass returns.
   */
  private void reallyDisableTriage() {
    notify();
    triageThread = null;
  }
  
  private boolean isTriageEnabled() {
    if (triageThread != null)
      return true;
    return false;
  }
  
  protected abstract TPSElement getIdenTPSBody();
  
  /**
   * The loop holds the network lock except while waiting, so a triage pass never overlaps request,
   * cancel or the packet lookups.
   */
  class TriageThread extends ProtectedThread {
    public void runprotected() {
      synchronized(TCPNetwork.this) {
        while (triageThread != null) {
          triage();
          try {
            TCPNetwork.this.wait(getTriagePeriod());
          } catch (InterruptedException e) {
            // okay
          }
        }
      }
    }
  }
  
  /**
   * The library is loaded once from the path in effect at first use; setting the path afterwards
   * does not change a library already loaded.
   */
  public TemplateLibrary getTemplateLibrary() {
    if (templateLibrary == null) {
      templateLibrary = StaticTemplateLibrary.loadResource(templateLibraryPath);
    }
    return templateLibrary;
  }
  
  /**
   * Returns the template library ID bytes followed by the packed identity element. Writes into a
   * ByteArrayOutputStream do not fail, so the checked exception is turned into a RuntimeException.
   */
  public byte[] getIdenInfo() {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      baos.write(getTemplateLibrary().getID());
      baos.write(Packer.pack(getTemplateLibrary(), getIdenTPSBody()));
    } catch (IOException e) {
      throw new RuntimeException("ByteArrayOutputStream IOException: " + e);
    }
    return baos.toByteArray();
  }
  
  private byte nextID() {
    return nextID(0);
  }
  
  /**
   * gen counts the tries; after 256 tries that each hit an ID held by a queued request, it gives
   * up.
   */
  private byte nextID(int gen) {
    if (gen > 255)
      throw new IllegalStateException("all IDs are in use");
    for (Enumeration e = requests.elements(); e.hasMoreElements();) {
      Request req = (Request)e.nextElement();
      if (req.matchID(nextid)) {
        bumpNextID();
        return nextID(gen + 1);
      }
    }
    byte id = nextid;
    bumpNextID();
    return id;
  }
  
  private void bumpNextID() {
    // IDs run 0 to 254 as unsigned bytes; 255 is InboundPacket.ERROR_PACKET_ID.
    nextid = (byte)(((nextid & 0xff) + 1) % InboundPacket.ERROR_PACKET_ID);
  }
  
  /**
   * Probes the monitor with notify, which throws IllegalMonitorStateException when the calling
   * thread does not hold it; want says whether the lock should be held.
   */
  private void assertSynchronized(boolean want) {
    try {
      this.notify();
    } catch (IllegalMonitorStateException e) {
      if (want)
        throw new IllegalMonitorStateException("want network locked");
      return;
    }
    if (!want)
      throw new IllegalMonitorStateException("want network unlocked");
  }
  
  private void assertSynchronized() {
    assertSynchronized(true);
  }
  
  /**
   * Throws unless at least one queued request is not yet pending, which includes the case of an
   * empty queue.
   */
  private void assertSomeNonPendingRequests() {
    assertSynchronized();
    for (Enumeration e = requests.elements(); e.hasMoreElements();) {
      Request req = (Request)e.nextElement();
      if (!req.isPending())
        return;
    }
    throw new IllegalStateException("no non-pending requests");
  }
}
