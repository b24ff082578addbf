/*
 * Defines event type codes and event objects that are decoded from JSON byte buffers and encoded
 * back into bytes. ProtoEventBase reads eventType and context, and each subclass first calls the
 * base unmarshal and then parses the same buffer again for its own fields. Encoding runs from
 * getBytes through toString, where a subclass puts its fields into the shared obj before the base
 * adds eventType and context and renders it. Parse failures are logged and leave the fields as
 * they were.
 */
package com.duowan.orz.entity;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProtoEvent2 {
  public static class EventType {
    /**
     * 被踢，此事件由服务器推送
     */
    public static final int PROTO_EVENT_TICKOUT = 3;
    /**
     * 推送聊天室在线用户变更，服务器推送
     */
    public static final int PROTO_EVENT_PUSH_ONLINE_USER = 510;
    
    /**
     * 通知更新频道在线用户总数
     * 服务器推送
     */
    public static final int PROTO_EVENT_UPDATE_USER_COUNT = 516;
  }

  public static class ProtoEventBase {

    /**
     * This object is reused by every toString call, so keys put by earlier calls stay in it and
     * are overwritten by later puts of the same name.
     */
    protected JSONObject obj = new JSONObject();

    public int eventType; // 事件的类型
    public String context; // 上下文

    public ProtoEventBase(int t) {
      eventType = t;
      context = "";
    }

    /**
     * Returns an empty string if a put or the rendering throws.
     */
    public String toString() {
      String ret = "";
      try {
        obj.put("eventType", eventType);
        obj.put("context", context);
        ret = obj.toString();
      } catch (Exception e) {
      }
      return ret;
    }

    public final byte[] getBytes() {
      // String.getBytes() with no argument encodes with the platform default charset.
      String json = toString();
      return json.getBytes();
    }

    public void unmarshal(byte[] buffer) {
      try {
        String jsonString = new String(buffer);
        JSONObject obj = new JSONObject(jsonString);
        // optInt yields 0 and optString yields an empty string when the key is absent, so a buffer
        // without these keys resets the fields instead of keeping the constructor values.
        eventType = obj.optInt("eventType");
        context = obj.optString("context");
      } catch (Exception e) {
        Log.i("YCSdk", "ProtoEventBase::unmarshal: error:" + e);
      }
    }
  }

  /**
   * There is no toString override here, so encoding emits only eventType and context.
   */
  public static class ProtoEvtSessPushOnlineUser extends ProtoEventBase {

    public int topSid;
    public int appKey;
    public JSONArray removes;
    public JSONArray updates;

    public ProtoEvtSessPushOnlineUser() {
      super(ProtoEvent2.EventType.PROTO_EVENT_PUSH_ONLINE_USER);
    }

    public void unmarshal(byte[] buffer) {
      super.unmarshal(buffer);
      try {
        String jsonString = new String(buffer);
        JSONObject obj = new JSONObject(jsonString);
        context = obj.optString("context");
        topSid = obj.optInt("topSid");
        appKey = obj.optInt("appKey");
        // optJSONArray gives null when the key is missing or is not an array.
        removes = obj.optJSONArray("removes");
        updates = obj.optJSONArray("updates");
      } catch (Exception e) {
        Log.i("YCSdk", "ProtoEvtSessPushOnlineUser::unmarshal: error:" + e);
      }
    }
  }

  public static class ProtoEvtSessUpdateChUserCount extends ProtoEventBase {

    public boolean neverReSend;
    public int topSid;
    public int appKey;
    public int totalCount;

    public ProtoEvtSessUpdateChUserCount() {
      super(ProtoEvent2.EventType.PROTO_EVENT_UPDATE_USER_COUNT);
    }

    /**
     * The fields are put first because the base toString renders obj after adding eventType and
     * context.
     */
    public String toString() {
      try {
        obj.put("neverReSend", neverReSend);
        obj.put("topSid", topSid);
        obj.put("appKey", appKey);
        obj.put("totalCount", totalCount);
      } catch (Exception e) {
        Log.i("YCSDK", "ProtoEvtSessUpdateChUserCount::toString: convert to string failed:" + e);
      }
      return super.toString();
    }

    public void unmarshal(byte[] buffer) {
      super.unmarshal(buffer);
      try {
        String jsonString = new String(buffer);
        JSONObject obj = new JSONObject(jsonString);
        context = obj.optString("context");
        // Falls back to false when the key is absent or is not a boolean.
        neverReSend = obj.optBoolean("neverReSend", false);
        topSid = obj.optInt("topSid");
        appKey = obj.optInt("appKey");
        totalCount = obj.optInt("totalCount");
      } catch (Exception e) {
        Log.i("YCSdk", "ProtoEvtSessUpdateChUserCount::unmarshal: error:" + e);
      }
    }
  }
}
