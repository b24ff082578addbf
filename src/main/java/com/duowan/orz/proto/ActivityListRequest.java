/*
 * Sends a getActivityList call for a target user with a type and the nextId and nextOffset values.
 * It decodes an ActivityListRsp for non-negative codes and for -601.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.ActivityListReq;
import com.duowan.orz.Orz.ActivityListRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

public class ActivityListRequest extends OrzRequest {
    public long targetUid = 0;
    public int type = 0;
    public long nextId = -1;
    public long nextOffset = -1;

    private String token;

    /**
     * All four arguments replace the field defaults and are copied into the request unchanged when
     * it is built.
     */
    public ActivityListRequest(long targetUid, int type, long nextId, long nextOffset) {
        this.targetUid = targetUid;
        this.type = type;
        this.nextId = nextId;
        this.nextOffset = nextOffset;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "getActivityList";
        packet.token = token;
        ActivityListReq req = new ActivityListReq();
        // The caller's own id comes from the login client at build time, not when the request is
        // constructed.
        req.userId = getUserId();
        req.targetUid = targetUid;
        req.type = type;
        req.nextId = nextId;
        req.nextOffset = nextOffset;
        // The request goes under "tReq" and the reply is read from "tRsp", the same keys the other
        // requests here use.
        packet.put("tReq", req);
    }

    @Override
    protected ActivityListRsp parseResponse(DataFrom dataFrom, int resultCode, UniPacket packet) {
        // Both non-negative codes and -601 decode the body. Every other negative code returns null.
        if (resultCode >= 0) {
            return packet.getByClass("tRsp", new ActivityListRsp());
        } else if (resultCode == -601) {
            return packet.getByClass("tRsp", new ActivityListRsp());
        }
        return null;
    }

}
