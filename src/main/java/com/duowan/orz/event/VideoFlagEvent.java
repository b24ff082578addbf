/*
 * Pairs an enabled flag with a VideoBase; the video reference is stored as given, null included.
 */
package com.duowan.orz.event;

import com.duowan.orz.Orz.VideoBase;

public class VideoFlagEvent {
  public boolean enabled;
  public VideoBase video;

  public VideoFlagEvent(boolean enabled, VideoBase video) {
    this.enabled = enabled;
    this.video = video;
  }
}
