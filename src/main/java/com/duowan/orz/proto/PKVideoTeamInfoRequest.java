package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.PKVideoTeamInfoReq;
import com.duowan.orz.Orz.PKVideoTeamInfoRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.RequestParams;

public class PKVideoTeamInfoRequest extends OrzRequest {
    /**
     *战队Id
     */
    private long teamId;

    /**
     * teamId is the only value the caller supplies. The user id is read through getUserId() each
     * time buildRequest runs.
     */
    public PKVideoTeamInfoRequest(long teamId) {
        this.teamId = teamId;
    }

    @Override
    public void buildRequest(RequestParams packet) {
        packet.funcName = "getPKVideoTeamInfo";
        PKVideoTeamInfoReq req = new PKVideoTeamInfoReq();
        req.userId = getUserId();
        req.teamId = teamId;
        packet.put("tReq", req);
    }

    /**
     * Non-negative results decode tRsp; any negative code gives null.
     */
    protected PKVideoTeamInfoRsp parseResponse(DataFrom from, int result, UniPacket packet) {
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
