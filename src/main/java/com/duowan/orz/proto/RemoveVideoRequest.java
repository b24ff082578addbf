/*
 * Deletes one video by id through removeVideo.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.RemoveVideoReq;
import com.duowan.orz.Orz.RemoveVideoRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

public class RemoveVideoRequest extends OrzRequest {
    private long videoId;

    public RemoveVideoRequest(long videoId) {
        this.videoId = videoId;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "removeVideo";
        RemoveVideoReq req = new RemoveVideoReq();
        // The video id is sent as the request's oid, with the user id read from the login client
        // at build time.
        req.oid = videoId;
        req.userId = getUserId();
        packet.put("tReq", req);
    }

    @Override
    protected RemoveVideoRsp parseResponse(DataFrom dataFrom, int resultCode, UniPacket packet) {
        // Only a code of exactly 0 decodes the reply. Positive codes, which the other requests
        // here decode, return null here.
        if (resultCode == 0) {
            return packet.getByClass("tRsp", new RemoveVideoRsp());
        }
        return null;
    }

}
