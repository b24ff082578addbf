/*
 * Builds outgoing requests that are only encoded and never decoded: each subclass constructor
 * fixes reqType, and toString or getBytes renders the JSON. A subclass toString puts its own keys
 * into the shared obj and then calls the base, which adds reqType and context and serialises the
 * result.
 */
package com.duowan.orz.entity;

import org.json.JSONObject;

public class ProtoReq2 {
  public static class ReqType {
    /**
     * 离开命令
     */
    public static final int PROTO_EVENT_LOGOUT = 2;

    public static final int PROTO_EVENT_JOIN_BROADCAST_GROUP = 2004;
    public static final int PROTO_EVENT_LEAVE_BROADCAST_GROUP = 2005;
    
  }

  public static class ProtoReqBase {
    /**
     * @see ReqType
     */
    public int reqType; // 请求的类型

    public String context; // 上下文
    /**
     * A new object is created for each instance and kept between toString calls, so repeated calls
     * rewrite the same keys.
     */
    JSONObject obj;

    /**
     * The constructor is package-private, so only classes in this package can create base requests
     * directly.
     */
    ProtoReqBase(int t) {
      obj = new JSONObject();
      reqType = t;
      context = "";
    }

    public String toString() {
      String ret = "";
      try {
        obj.put("reqType", reqType);
        obj.put("context", context);
        ret = obj.toString();
      } catch (Exception e) {
      }
      return ret;
    }

    public final byte[] getBytes() {
      String json = toString();
      return json.getBytes();
    }

  }

  /**
   * Carries only the logout reqType and the context.
   */
  public static class LogoutReq extends ProtoReqBase {

    public LogoutReq() {
      super(ReqType.PROTO_EVENT_LOGOUT);
    }
  }

  public static class ProtoSessBase extends ProtoReqBase {

    /**
     * Written under the key topSid by toString; it stays 0 unless it is set before encoding.
     */
    public int topSid;

    ProtoSessBase(int t) {
      super(t);
    }

    public String toString() {
      try {
        obj.put("topSid", topSid);

      } catch (Exception e) {
      }
      return super.toString();
    }
  }

  /**
   * Extends ProtoReqBase directly, so its JSON has no topSid key; both ids are written as numeric
   * longs.
   */
  public static class JoinBroadcastGroup extends ProtoReqBase {
    public long mUserGroupId;
    public long mUserGroupType;

    public JoinBroadcastGroup(long userGroupType, long userGroupId) {
      super(ReqType.PROTO_EVENT_JOIN_BROADCAST_GROUP);
      this.mUserGroupType = userGroupType;
      this.mUserGroupId = userGroupId;
    }
    
    public String toString() {
      try {
        obj.put("userGroupType", mUserGroupType);
        obj.put("userGroupId", mUserGroupId);
      } catch (Exception e) {
      }
      return super.toString();
    }
  }
  
  public static class LeaveBroadcastGroup extends ProtoReqBase {
    public long mUserGroupId;
    public long mUserGroupType;

    public LeaveBroadcastGroup(long userGroupType, long userGroupId) {
      super(ReqType.PROTO_EVENT_LEAVE_BROADCAST_GROUP);
      this.mUserGroupType = userGroupType;
      this.mUserGroupId = userGroupId;
    }
    
    public String toString() {
      try {
        obj.put("userGroupType", mUserGroupType);
        obj.put("userGroupId", mUserGroupId);
      } catch (Exception e) {
      }
      return super.toString();
    }
  }
}
