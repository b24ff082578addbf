package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.PostVideoReq;
import com.duowan.orz.Orz.PostVideoRsp;
import com.duowan.orz.event.VideoProfileEvent;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

import org.greenrobot.eventbus.EventBus;

/**
 * Fields outside the constructor (description, tag, flag, extra) keep their "" or 0 defaults
 * unless assigned directly before the request is sent.
 */
public class PostVideoRequest extends OrzRequest {
    public String title = "";
    public String description = "";
    public String coverUrl = "";
    public String location = "";
    public String tag = "";
    public int type = 0;
    public int privacy = 0;
    public int status = 0;
    public int flag = 0;
    public String extra = "";

    private String token;

    public String fileId;

    public PostVideoRequest(String title, String coverUrl, String location, int type, int privacy, int status, String fileId) {
        this.title = title;
        this.coverUrl = coverUrl;
        this.location = location;
        this.type = type;
        this.privacy = privacy;
        this.status = status;
        this.fileId = fileId;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "postVideo";
        packet.token = token;
        PostVideoReq req = new PostVideoReq();
        req.userId = getUserId();
        req.title = title;
        req.coverUrl = coverUrl;
        req.sourceUrl = location;
        req.content = description;
        req.width = privacy;
        req.height = status;
        req.duration = type;
        req.externalUrl = fileId;
        req.tag = tag;
        req.createTime = flag;
        req.playPicUrl = extra;
        packet.put("tReq", req);
    }

    @Override
    protected PostVideoRsp parseResponse(DataFrom dataFrom, int resultCode, UniPacket packet) {
        PostVideoRsp rsp;
        // A non-negative code decodes the body and broadcasts VideoProfileEvent only when a video
        // came back. A code of -601 still decodes the body but posts no event. Any other code
        // returns null.
        if (resultCode >= 0) {
            rsp = packet.getByClass("tRsp", new PostVideoRsp());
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
