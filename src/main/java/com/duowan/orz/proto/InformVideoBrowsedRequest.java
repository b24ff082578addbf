/*
 * Reports a batch of video browse records. buildRequest wraps the caller's id and list in a
 * UserVideoBrowseInfo stored under "tInfo" rather than "tReq". The reply is never read.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.UserVideoBrowseInfo;
import com.duowan.orz.Orz.VideoBrowseInfo;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

import java.util.ArrayList;

public class InformVideoBrowsedRequest extends OrzRequest {
    private ArrayList<VideoBrowseInfo> browseInfos = null;

    public InformVideoBrowsedRequest(ArrayList<VideoBrowseInfo> browseInfos) {
        // The caller's list object itself is kept, not a copy, and buildRequest places that same
        // object in the packet.
        this.browseInfos = browseInfos;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "informVideoBrowsed";
        UserVideoBrowseInfo info = new UserVideoBrowseInfo();
        info.userId = getUserId();
        info.browseInfos = browseInfos;
        packet.put("tInfo", info);
    }

    /**
     * Returns null for every result code, so success and failure look the same to callers.
     */
    protected Void parseResponse(DataFrom from, int result, UniPacket packet) {
        return null;
    }

    @Override
    protected Object handleResponse(DataFrom from, int result, UniPacket packet) {
        return parseResponse(from, result, packet);
    }
}
