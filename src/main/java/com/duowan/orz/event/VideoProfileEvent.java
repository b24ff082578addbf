/*
 * Wraps one VideoProfile reference in a public field, stored as given.
 */
package com.duowan.orz.event;

import com.duowan.orz.Orz.VideoProfile;

public class VideoProfileEvent {
  public VideoProfile profile;

  public VideoProfileEvent(VideoProfile profile) {
    this.profile = profile;
  }
}
