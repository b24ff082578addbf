package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.ActivityListReq;
import com.duowan.orz.Orz.ActivityListRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

public class ActivityListRequest extends OrzRequest {
    public long channelId = 0;
    public int pageSize = 0;
    public long lastId = -1;
    public long timestamp = -1;

    private String token;

    /**
     * The constructor overwrites every field default.
     */
    public ActivityListRequest(long channelId, int pageSize, long lastId, long timestamp) {
        this.channelId = channelId;
        this.pageSize = pageSize;
        this.lastId = lastId;
        this.timestamp = timestamp;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "getActivityList";
        packet.token = token;
        ActivityListReq req = new ActivityListReq();
        req.userId = getUserId();
        req.targetUid = channelId;
        req.type = pageSize;
        req.nextId = lastId;
        req.nextOffset = timestamp;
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
