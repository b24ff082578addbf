package com.duowan.orz.event;

import com.duowan.orz.Orz.LoginType;

public class VideoIdFlagEvent {
  public boolean enabled;
  public LoginType video;
  public long id;
  
  /**
   * Arguments come in the order id, type, flag, and the field named video holds a LoginType.
   */
  public VideoIdFlagEvent(long id, LoginType video, boolean enabled) {
    this.enabled=enabled;
    this.video = video;
    this.id = id;
  }

}
