/*
 * Deletes one comment, identified by video id, parent comment id and comment id, through
 * removeComment. A non-negative code decodes RemoveCommentRsp and posts a RemoveCommentEvent on
 * the default EventBus. -601 decodes without an event, and other negative codes give null.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.RemoveCommentReq;
import com.duowan.orz.Orz.RemoveCommentRsp;
import com.duowan.orz.event.RemoveCommentEvent;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

import org.greenrobot.eventbus.EventBus;

public class RemoveCommentRequest extends OrzRequest {
    public long commentId = 0;
    public long videoId = 0;
    public long parentId = 0;
    public int count;

    private String token;

    /**
     * count is how many comments go with this one (the comment and its replies); it is only passed
     * on in RemoveCommentEvent.
     */
    public RemoveCommentRequest(long videoId, long parentCommentId, long commentId, int count) {
        this.videoId = videoId;
        this.parentId = parentCommentId;
        this.commentId = commentId;
        this.count = count;

    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "removeComment";
        packet.token = token;
        RemoveCommentReq req = new RemoveCommentReq();
        req.userId = getUserId();
        // The video id is sent as the request's oid.
        req.oid = videoId;
        req.parentCommentId = parentId;
        req.commentId = commentId;
        packet.put("tReq", req);
    }

    @Override
    protected RemoveCommentRsp parseResponse(DataFrom dataFrom, int resultCode, UniPacket packet) {
        RemoveCommentRsp rsp;
        if (resultCode >= 0) {
            rsp = packet.getByClass("tRsp", new RemoveCommentRsp());
            // The event is posted for any non-negative code, even if the decoded body is null. It
            // carries the ids this request was built with, not values from the reply.
            EventBus.getDefault().post(new RemoveCommentEvent(videoId, parentId, commentId, count));
        } else if (resultCode == -601) {
            rsp = packet.getByClass("tRsp", new RemoveCommentRsp());
        } else {
            rsp = null;
        }
        return rsp;
    }

}
