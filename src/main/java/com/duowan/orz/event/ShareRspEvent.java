/*
 * Reports a share attempt in final fields: the ShareSource channel it used and whether it
 * succeeded, failed or was cancelled.
 */
package com.duowan.orz.event;

import com.duowan.orz.Orz.ShareSource;

public class ShareRspEvent {

  public enum ResultCode {
    SUCCESS, FAIL, CANCEL
  }

  public final ShareSource channel;
  public final ResultCode result;

  public ShareRspEvent(ShareSource channel, ResultCode result) {
    this.channel = channel;
    this.result = result;
  }
}
