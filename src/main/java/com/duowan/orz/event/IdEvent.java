/*
 * Carries a single long id, which stays public and mutable after construction.
 */
package com.duowan.orz.event;

public class IdEvent {
  public long id;

  public IdEvent(long id) {
    this.id = id;
  }
}
