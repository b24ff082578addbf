package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.DownLoadVideoListReq;
import com.duowan.orz.Orz.DownLoadVideoListRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.RequestParams;

/**
 * Requests the downloadable video list for one category. The body carries only the caller's id and
 * categoryId.
 */
public class DownLoadVideoListRequest extends OrzRequest {
    private int categoryId;
    private String cacheKey;

    public DownLoadVideoListRequest(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void buildRequest(RequestParams packet) {
        packet.funcName = "getDownLoadVideoList";
        packet.cacheKey = cacheKey;
        DownLoadVideoListReq req = new DownLoadVideoListReq();
        req.userId = getUserId();
        req.categoryId = categoryId;
        packet.put("tReq", req);
    }

    /**
     * Non-negative results decode tRsp. Negative results return null and leave the packet unread,
     * so null signals failure.
     */
    protected DownLoadVideoListRsp parseResponse(DataFrom from, int result, UniPacket packet) {
        if (result >= 0) {
            return packet.getByClass("tRsp", new DownLoadVideoListRsp());
        }
        return null;
    }

    @Override
    protected Object handleResponse(DataFrom from, int result, UniPacket packet) {
        return parseResponse(from, result, packet);
    }
}
