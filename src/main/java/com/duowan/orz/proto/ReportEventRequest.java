/*
 * Reports a named event with a string payload through reportEvent. It logs the result code and
 * returns it unchanged.
 */
package com.duowan.orz.proto;

import android.util.Log;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.ReportEventReq;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

public class ReportEventRequest extends OrzRequest {

    private static final String TAG = ReportEventRequest.class.getSimpleName();
    private String eventName;
    private String eventData;

    public ReportEventRequest(String eventName, String eventData) {
        this.eventName = eventName;
        this.eventData = eventData;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "reportEvent";
        ReportEventReq req = new ReportEventReq();
        req.userId = getUserId();
        // The event name goes in the request's type field and the payload in its content field.
        req.type = eventName;
        req.content = eventData;
        packet.put("tReq", req);
    }

    @Override
    protected Integer parseResponse(DataFrom dfrom, int code, UniPacket unipacket){
        Log.d(TAG, "ProReportEvent code : " + code);
        return code;
    }
}
