// Stands in for the funbox WUP library (com.funbox.lang.wup): one request of a batch. The client calls
// fillPacket before sending and handleResponse with each reply (or cached reply).
package com.funbox.lang.wup;

import com.duowan.jce.wup.UniPacket;

public abstract class WupRequest<T> {

    public abstract void fillPacket(WupPacket packet);

    protected abstract T parseResponse(DataFrom from, int resultCode, UniPacket packet);

    /** The value handed to the callback through WupResponse.getData. */
    protected Object handleResponse(DataFrom from, int resultCode, UniPacket packet) {
        return parseResponse(from, resultCode, packet);
    }
}
