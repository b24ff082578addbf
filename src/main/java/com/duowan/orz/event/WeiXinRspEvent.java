/*
 * Has no constructor, so code and message stay null until they are assigned directly.
 */
package com.duowan.orz.event;

public class WeiXinRspEvent {
  public WeiXinRspCode code;
  public String message;
}
