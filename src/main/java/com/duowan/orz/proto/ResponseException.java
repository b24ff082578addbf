/*
 * Checked exception that carries a WUP ResponseCode, which callers read back through getCode.
 */
package com.duowan.orz.proto;

import com.funbox.lang.wup.ResponseCode;

public class ResponseException extends Exception {

    private ResponseCode code;

    public ResponseException(ResponseCode code) {
        this.code = code;
    }

    public ResponseCode getCode() {
        return code;
    }
}
