/*
 * Carries an enabled flag with a count; the one-argument constructor sets the count to 1.
 */
package com.duowan.orz.event;

public class CountFlagEvent {
  public int count;
  public boolean enabled;

  public CountFlagEvent(boolean enabled, int count) {
    this.count = count;
    this.enabled = enabled;
  }

  public CountFlagEvent(boolean enabled) {
    this(enabled, 1);
  }
}
