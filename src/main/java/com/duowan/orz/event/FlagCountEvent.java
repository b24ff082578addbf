/*
 * Pairs an enabled flag with a count, both set by the constructor.
 */
package com.duowan.orz.event;

public class FlagCountEvent {
  public boolean enabled;
  public int count;

  public FlagCountEvent(boolean enabled, int count) {
    this.enabled = enabled;
    this.count = count;
  }
}
