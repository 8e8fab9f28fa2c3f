/*
 * Builds the "iden" element that identifies this client: the authentication token as the
 * credential, device, locale and carrier from the config, fixed os and gps values, and "\0" for
 * mdn, min and platform-id.
 */
package com.syvalio.teslanet;

import com.syvalio.tps.MutableTPSElement;
import com.syvalio.tps.TPSElement;

public class NBNetworkCommon {
  
  static TPSElement getIdenTPSBody(Config config) {
    MutableTPSElement tps = new MutableTPSElement("iden");
    tps.setAttr("credential", config.getAuthenticationToken().getBytes());
    tps.setAttr("mdn", "\0");
    tps.setAttr("min", "\0");
    tps.setAttr("platform-id", "\0");
    tps.setAttr("device", config.getDevice());
    tps.setAttr("language", config.getLocale());
    tps.setAttr("carrier", config.getCarrier());
    tps.setAttr("os", "java");
    tps.setAttr("gps", new byte[] { 1 });
    return tps;
  }
  
}
