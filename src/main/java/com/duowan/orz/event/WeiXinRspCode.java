/*
 * Lists three outcomes, used as the code field of WeiXinRspEvent.
 */
package com.duowan.orz.event;

public enum WeiXinRspCode {
  SUCCESS, FAIL, CANCEL
}
