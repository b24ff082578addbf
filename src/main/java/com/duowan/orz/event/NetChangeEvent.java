/*
 * Records the network type before and after a change. Callers can read the new type, or ask
 * whether the change went exactly from WIFI to MOBILE or from MOBILE to WIFI.
 */
package com.duowan.orz.event;

import com.funbox.lang.utils.NetUtils;

public class NetChangeEvent {
  private NetUtils.NetType from;
  private NetUtils.NetType to;

  public NetChangeEvent(NetUtils.NetType from, NetUtils.NetType to) {
    this.from = from;
    this.to = to;
  }

  public NetUtils.NetType getTo() {
    return to;
  }

  public boolean isWifiToMobile() {
    return from == NetUtils.NetType.WIFI && to == NetUtils.NetType.MOBILE;
  }

  public boolean isMobileToWifi() {
    return from == NetUtils.NetType.MOBILE && to == NetUtils.NetType.WIFI;
  }
}
