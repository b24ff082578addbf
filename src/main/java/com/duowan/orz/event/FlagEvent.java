/*
 * Carries a single boolean enabled flag set at construction, with no other logic.
 */
package com.duowan.orz.event;

public class FlagEvent {
  public boolean enabled;

  public FlagEvent(boolean enabled) {
    this.enabled = enabled;
  }
}
