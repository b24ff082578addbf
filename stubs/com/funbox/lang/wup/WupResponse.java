// Stands in for the funbox WUP library (com.funbox.lang.wup): a batch's outcome, per request class.
package com.funbox.lang.wup;

import java.util.HashMap;
import java.util.Map;

public class WupResponse {

    private final ResponseCode responseCode;
    private final DataFrom dataFrom;
    final Map<Class<?>, Integer> resultCodes = new HashMap<Class<?>, Integer>();
    final Map<Class<?>, Object> data = new HashMap<Class<?>, Object>();

    WupResponse(ResponseCode responseCode, DataFrom dataFrom) {
        this.responseCode = responseCode;
        this.dataFrom = dataFrom;
    }

    public ResponseCode getResponseCode() {
        return responseCode;
    }

    public DataFrom getDataFrom() {
        return dataFrom;
    }

    /** The server's result code for the request of that class; WupClient.NO_RESULT when it got none. */
    public int getResultCode(Class<?> requestClass) {
        Integer code = resultCodes.get(requestClass);
        return code == null ? WupClient.NO_RESULT : code;
    }

    /** What the request's handleResponse returned; null when it got no reply. */
    public Object getData(Class<?> requestClass) {
        return data.get(requestClass);
    }
}
