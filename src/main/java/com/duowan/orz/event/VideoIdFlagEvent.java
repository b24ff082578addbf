package com.duowan.orz.event;

import com.duowan.orz.Orz.LoginType;

public class VideoIdFlagEvent {
  public boolean manualLogin;
  public LoginType loginType;
  public long uid;
  
  /**
   * Arguments come in the order uid, login type, manual-login flag.
   */
  public VideoIdFlagEvent(long uid, LoginType loginType, boolean manualLogin) {
    this.manualLogin=manualLogin;
    this.loginType = loginType;
    this.uid = uid;
  }

}
