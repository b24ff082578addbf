/*
 * Reports a batch of video play records. buildRequest puts the caller's id and the play list in a
 * UserVideoPlayInfo under "tInfo", and parseResponse ignores the reply.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.UserVideoPlayInfo;
import com.duowan.orz.Orz.VideoPlayInfo;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

import java.util.ArrayList;

public class InformVideoPlayedRequest extends OrzRequest {
    private ArrayList<VideoPlayInfo> playInfos = null;

    public InformVideoPlayedRequest(ArrayList<VideoPlayInfo> playInfos) {
        // The list reference is stored as given, not copied, and buildRequest passes that same
        // object on.
        this.playInfos = playInfos;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "informVideoPlayed";
        UserVideoPlayInfo info = new UserVideoPlayInfo();
        info.userId = getUserId();
        info.playInfos = playInfos;
        packet.put("tInfo", info);
    }

    /**
     * Returns null whatever the result code, so a failed report cannot be detected from the return
     * value.
     */
    protected Void parseResponse(DataFrom from, int result, UniPacket packet) {
        return null;
    }

    @Override
    protected Object handleResponse(DataFrom from, int result, UniPacket packet) {
        return parseResponse(from, result, packet);
    }
}
