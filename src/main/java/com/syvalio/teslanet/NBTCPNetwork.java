/*
 * Points the TCP network at a server and supplies its identity element. With no hostname, the host
 * is the SHA1 encoding of the authentication token under a fixed domain, and a port of -1 means
 * 8128. The one-argument constructor always uses both defaults and the default template library
 * path.
 */
package com.syvalio.teslanet;

import com.syvalio.tps.TPSElement;
import com.syvalio.util.SHA1;

public class NBTCPNetwork extends TCPNetwork {
  
  private Config config;
  private String serverURL;
  
  public NBTCPNetwork(Config config, String hostname, short hostport, String templateLibraryPath)   {
    this.config = config;
    if (hostname == null)
      hostname = SHA1.encode(this.config.getAuthenticationToken()) + ".route-host.example";
    if (hostport == -1)
      hostport = 8128;
    if (templateLibraryPath != null) {
      setTemplateLibraryPath(templateLibraryPath);
    }
    // A port is unsigned: as a short, 32768 and up are negative.
    this.serverURL = "socket://" + hostname + ":" + (hostport & 0xffff);
  }
  
  public NBTCPNetwork(Config config){
      this.config = config;
      serverURL = "socket://" 
          + SHA1.encode(this.config.getAuthenticationToken()) 
          + ".route-host.example:8128";
  }
  
  @Override
  protected TPSElement getIdenTPSBody() {
    return NBNetworkCommon.getIdenTPSBody(config);
  }
  
  @Override
  public String getServerURL() {
    return serverURL;
  }
  
  @Override
  public synchronized void request(Request req) {
    super.request(req);
  }
}
