/*
 * Fetches the danmaku for one section of a video. buildRequest sends the caller's id, the video id
 * as oid and the section number under "tReq". parseResponse decodes "tRsp" into a DanmakuListRsp
 * for a non-negative result and returns null otherwise.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.DanmakuListReq;
import com.duowan.orz.Orz.DanmakuListRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

public class DanmakuListRequest extends OrzRequest {
    /**
     *视频id
     */
    public long videoId = 0;
    /**
     *弹幕分段序号 (sent as sectionSeq)
     */
    public long sectionSeq = 0;

    public DanmakuListRequest(long videoId, long sectionSeq) {
        this.videoId = videoId;
        this.sectionSeq = sectionSeq;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "getDanmakuList";
        DanmakuListReq req = new DanmakuListReq();
        req.userId = getUserId();
        req.oid = videoId;
        req.sectionSeq = sectionSeq;
        packet.put("tReq", req);
    }

    protected DanmakuListRsp parseResponse(DataFrom from, int result, UniPacket packet) {
        // The result code alone decides the outcome. Zero and above read the body, and negatives
        // return null without touching the packet.
        if (result >= 0) {
            return packet.getByClass("tRsp", new DanmakuListRsp());
        }
        return null;
    }

    @Override
    protected Object handleResponse(DataFrom from, int result, UniPacket packet) {
        return parseResponse(from, result, packet);
    }
}
