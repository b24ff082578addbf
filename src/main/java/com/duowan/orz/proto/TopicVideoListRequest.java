/*
 * Fetches the videos of one topic. buildRequest sends the caller's id and the topic id under
 * "tReq", and parseResponse returns the decoded TopicVideoListRsp for a non-negative result or
 * null otherwise.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.TopicVideoListReq;
import com.duowan.orz.Orz.TopicVideoListRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

public class TopicVideoListRequest extends OrzRequest {
    /**
     * 话题id
     */
    private long topicId;

    public TopicVideoListRequest(long topicId) {
        this.topicId = topicId;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "getTopicVideoList";
        TopicVideoListReq req = new TopicVideoListReq();
        req.userId = getUserId();
        // The topic id goes out unchecked, so a zero or negative id is sent as is.
        req.topicId = topicId;
        packet.put("tReq", req);
    }

    protected TopicVideoListRsp parseResponse(DataFrom from, int result, UniPacket packet) {
        if (result >= 0) {
            return packet.getByClass("tRsp", new TopicVideoListRsp());
        }
        return null;
    }

    @Override
    protected Object handleResponse(DataFrom from, int result, UniPacket packet) {
        return parseResponse(from, result, packet);
    }
}
