/*
 * Adapts Request to a simpler callback style. The target is the subclass's type, and the query is
 * an element named type plus "-query" that the subclass fills in loadTPSQuery. The base callbacks
 * are forwarded to five hooks that do nothing unless overridden; connection and internal failures
 * pass a null error, which sets them apart from server errors. start and cancel hand the request
 * to the network, so the network must first be set by the constructor or by setNetwork.
 */
package com.syvalio.teslanet;

import com.syvalio.tps.MutableTPSElement;
import com.syvalio.tps.TPSElement;

public abstract class NBRequest extends Request {
  
  public NBRequest() {
    super();
  }
  
  public NBRequest(INetwork net) {
    super(net);
  }
  
  // public API
  public void cancel() {
    net.cancel(this);
  }
  
  // package API
  @Override
  protected String getTarget() {
    return getType();
  }
  
  @Override
  protected MutableTPSElement getTPSQuery() {
    MutableTPSElement qe = new MutableTPSElement(getType() + "-query");
    loadTPSQuery(qe);
    return qe;
  }
  
  protected abstract String getType();
  
  public abstract void loadTPSQuery(MutableTPSElement query);
  
  // package API -- when request completed
  public void requestComplete(Request request, TPSElement reply) {
  }
  
  public void requestCancelled(Request request) {
  }
  
  public void requestError(Request request, TPSElement error) {
  }
  
  public void requestProgress(Request request, int percentage) {
  }
  
  public void requestTimedOut(Request request) {
  }
  
  // package API -- Request
  @Override
  protected void onCancel() {
    requestCancelled(this);
  }
  
  @Override
  public void onPacketComplete(InboundPacket ibp) {
    super.onPacketComplete(ibp);
  }
  
  @Override
  public void onPacketProgress(InboundPacket ibp) {
    // Progress is scaled and truncated to a whole percent, so 0.426 reports 42; doPacketProgress
    // is not called on this path.
    requestProgress(this, (int) (ibp.getProgress() * 100));
  }
  
  @Override
  protected void onReply(TPSElement reply) {
    // The base call clears the pending time before the hook runs.
    super.onReply(reply);
    requestComplete(this, reply);
  }
  
  @Override
  protected void onServerError(TPSElement error) {
    super.onServerError(error);
    requestError(this, error);
  }
  
  @Override
  protected void onConnectionError(Exception e) {
    super.onConnectionError(e);
    requestError(this, null);
  }
  
  @Override
  protected void onInternalError(Exception e) {
    super.onInternalError(e);
    requestError(this, null);
  }
  
  @Override
  protected void onTimedout() {
    super.onTimedout();
    requestTimedOut(this);
  }
  
  @Override
  protected int getRequestWaitTime() {
    return 30 * 1000;
  }
  
  public void start() {
    net.request(this);
  }
  
  public boolean allowFilesetStatusCheck() {
    return true;
  }
  
  public void setNetwork(INetwork net) {
    this.net = net;
  }
}
