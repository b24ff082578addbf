/*
 * Sends a postVideo call carrying title, cover, source, size, duration and external URL, plus the
 * optional fields. A non-negative code decodes PostVideoRsp and, when it holds a video, posts a
 * VideoProfileEvent on the default EventBus. -601 decodes the body without posting, and other
 * negative codes give null.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.PostVideoReq;
import com.duowan.orz.Orz.PostVideoRsp;
import com.duowan.orz.event.VideoProfileEvent;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

import org.greenrobot.eventbus.EventBus;

/**
 * Fields outside the constructor (content, tag, createTime, playPicUrl) keep their "" or 0 defaults
 * unless assigned directly before the request is sent.
 */
public class PostVideoRequest extends OrzRequest {
    public String title = "";
    public String content = "";
    public String coverUrl = "";
    public String sourceUrl = "";
    public String tag = "";
    public int duration = 0;
    public int width = 0;
    public int height = 0;
    public int createTime = 0;
    public String playPicUrl = "";

    private String token;

    public String externalUrl;

    /**
     * Arguments are stored as given, so a null passed here replaces the "" default and is sent as
     * null.
     */
    public PostVideoRequest(String title, String coverUrl, String sourceUrl, int duration, int width, int height, String externalUrl) {
        this.title = title;
        this.coverUrl = coverUrl;
        this.sourceUrl = sourceUrl;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.externalUrl = externalUrl;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "postVideo";
        packet.token = token;
        PostVideoReq req = new PostVideoReq();
        // The user id is read from the login client at build time.
        req.userId = getUserId();
        req.title = title;
        req.coverUrl = coverUrl;
        req.sourceUrl = sourceUrl;
        req.content = content;
        req.width = width;
        req.height = height;
        req.duration = duration;
        req.externalUrl = externalUrl;
        req.tag = tag;
        req.createTime = createTime;
        req.playPicUrl = playPicUrl;
        packet.put("tReq", req);
    }

    @Override
    protected PostVideoRsp parseResponse(DataFrom dataFrom, int resultCode, UniPacket packet) {
        PostVideoRsp rsp;
        if (resultCode >= 0) {
            rsp = packet.getByClass("tRsp", new PostVideoRsp());
            // The event needs a decoded body that holds a video. A success reply without one is
            // still returned but posts nothing.
            if (rsp != null && rsp.video != null) {
                EventBus.getDefault().post(new VideoProfileEvent(rsp.video));
            }

        } else if (resultCode == -601) {
            rsp = packet.getByClass("tRsp", new PostVideoRsp());
        } else {
            rsp = null;
        }
        return rsp;
    }
}
