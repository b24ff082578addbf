/*
 * Fetches the team information for one PK video. buildRequest sends the caller's id and the video
 * id as oid, and parseResponse returns the decoded PKVideoTeamInfoRsp for a non-negative result or
 * null otherwise.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.PKVideoTeamInfoReq;
import com.duowan.orz.Orz.PKVideoTeamInfoRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

public class PKVideoTeamInfoRequest extends OrzRequest {
    /**
     *PK视频的id
     */
    private long videoId;

    /**
     * videoId is the only value the caller supplies. The user id is read through getUserId() each
     * time buildRequest runs.
     */
    public PKVideoTeamInfoRequest(long videoId) {
        this.videoId = videoId;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "getPKVideoTeamInfo";
        PKVideoTeamInfoReq req = new PKVideoTeamInfoReq();
        req.userId = getUserId();
        req.oid = videoId;
        packet.put("tReq", req);
    }

    protected PKVideoTeamInfoRsp parseResponse(DataFrom from, int result, UniPacket packet) {
        // The body is decoded into a new PKVideoTeamInfoRsp each time, so no earlier response
        // object is reused.
        if (result >= 0) {
            return packet.getByClass("tRsp", new PKVideoTeamInfoRsp());
        }
        return null;
    }

    @Override
    protected Object handleResponse(DataFrom from, int result, UniPacket packet) {
        return parseResponse(from, result, packet);
    }
}
