package com.syvalio.teslanet;

import com.syvalio.tps.TemplateLibrary;

/**
 * A network that sends requests to the server and hands replies back to them.
 */
public interface INetwork {
  public byte[] getIdenInfo();

  public String getServerURL();

  public void onConnectionEnd(Exception e);

  public void input(InboundPacket ibp);

  public void inputProgress(InboundPacket ibp);

  public TemplateLibrary getTemplateLibrary();

  public void request(Request req);

  public void cancel(Request req);
}
