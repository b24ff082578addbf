/*
 * Builds the "postFavor" WUP request for an object, or for a comment on it, and reads its reply.
 * buildRequest copies the fields and the current user id into a PostFavorReq under "tReq".
 * parseResponse passes to handleResponse, which reads "tRsp" and, on success, posts a
 * PostFavorEvent on the default EventBus.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.PostFavorReq;
import com.duowan.orz.Orz.PostFavorRsp;
import com.duowan.orz.event.PostFavorEvent;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

import org.greenrobot.eventbus.EventBus;

public class PostFavorRequest extends OrzRequest {

	public long oid = -1;

	/**
	 * Stays -1 when the four-argument constructor is used, so handleResponse then keys its event
	 * by oid.
	 */
	public long commentId = -1;

	public int deliverTime;

	public int op;

	public int deliverSrc;

	public PostFavorRequest(long oid, int deliverTime, int op, int deliverSrc) {
		this.oid = oid;
		this.deliverTime = deliverTime;
		this.op = op;
		this.deliverSrc = deliverSrc;
	}

	@Override
	protected Object parseResponse(DataFrom from, int resultCode, UniPacket resPacket) {
		return handleResponse(from, resultCode, resPacket);
	}

	public PostFavorRequest(long oid, long commentId, int deliverTime, int op, int deliverSrc) {
		this.oid = oid;
		this.commentId = commentId;
		this.deliverTime = deliverTime;
		this.op = op;
		this.deliverSrc = deliverSrc;
	}

	@Override
	public void buildRequest(WupPacket wupRequest) {
		wupRequest.funcName = "postFavor";
		PostFavorReq request = new PostFavorReq();
		request.userId = getUserId();
		request.oid = oid;
		request.deliverTime = deliverTime;
		request.op = op;
		request.deliverSrc = deliverSrc;
		request.commentId = commentId;
		wupRequest.put("tReq", request);

	}

	protected PostFavorRsp handleResponse(DataFrom from, int resultCode, UniPacket resPacket) {
		PostFavorRsp response = null;
		// Any non-negative code parses the reply and posts an event. -601 parses it but posts
		// none. Other negative codes return null.
		if (resultCode >= 0) {
			response = new PostFavorRsp();
			resPacket.getByClass("tRsp", response);
			// Example: commentId 42 gives a COMMENT_ID event for 42; commentId 0 or -1 gives an
			// OID event for oid.
			if (commentId > 0) {
				EventBus.getDefault().post(new PostFavorEvent(commentId, op, PostFavorEvent.Type.COMMENT_ID));
			} else {
				EventBus.getDefault().post(new PostFavorEvent(oid, op, PostFavorEvent.Type.OID));
			}
		} else if (resultCode == -601) {
			response = new PostFavorRsp();
			resPacket.getByClass("tRsp", response);
		}

		return (response);
	}

}
