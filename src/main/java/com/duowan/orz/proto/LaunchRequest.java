/*
 * Sends the doLaunch call with the user id and the APN and network type from CommUtils. It hands
 * back the raw result code rather than a decoded body.
 */
package com.duowan.orz.proto;

import android.util.Log;

import com.duowan.common.utils.CommUtils;
import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.LaunchReq;
import com.duowan.orz.Orz.LaunchRsp;
import com.funbox.lang.utils.NetUtils;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

public class LaunchRequest extends OrzRequest {

    private static final String TAG = LaunchRequest.class.getSimpleName();
    private NetUtils.NetType networkType;

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "doLaunch";
        LaunchReq req = new LaunchReq();
        req.userId = getUserId();
        req.apn = CommUtils.getApn();
        req.netType = CommUtils.getNetType();
        packet.put("tReq", req);
        networkType = NetUtils.getNetType();
    }

    @Override
    protected Integer parseResponse(DataFrom dfrom, int code, UniPacket unipacket){
        Log.d(TAG, "doLaunch code : " + code);
        // The body is decoded only for non-negative codes. Whatever the code, the caller receives
        // it unchanged as an Integer.
        if (code >= 0) {
            LaunchRsp rsp = unipacket.getByClass("tRsp", new LaunchRsp());
            System.out.println("CommUtils.getClientId() : " + CommUtils.getClientId());
        }
        return code;
    }
}
