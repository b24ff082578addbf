/*
 * Wraps one long value in a public mutable field so it can be passed as an event.
 */
package com.duowan.orz.event;

public class LongValueEvent {
  public long value;

  public LongValueEvent(long value) {
    this.value = value;
  }
}
