/*
 * Holds a start, end and total, and converts them to and from a "sliceres" element. toTPS writes
 * total as 0 whatever the field holds; setFromTPS reads all three as unsigned values and narrows
 * them to int.
 */
package com.syvalio.teslanet;

import com.syvalio.tps.MutableTPSElement;
import com.syvalio.tps.TPSElement;
import com.syvalio.tps.attrio.tpsint;
import com.syvalio.tps.attrio.tpsuint;

public class SliceRes {
  
  public int start;
  public int end;
  public int total;
  
  public SliceRes() {}
  
  public SliceRes(int start, int end) {
    this.start = start;
    this.end = end;
    total = -1;
  }
  
  public MutableTPSElement toTPS() {
    MutableTPSElement sre = new MutableTPSElement("sliceres");
    tpsint.set(sre, "start", start);
    tpsint.set(sre, "end", end);
    tpsint.set(sre, "total", 0);
    return sre;
  }
  
  public void setFromTPS(TPSElement sre) {
    start = (int)tpsuint.get(sre, "start");
    end = (int)tpsuint.get(sre, "end");
    total = (int)tpsuint.get(sre, "total");
  }
  
}
