// Stands in for the funbox WUP library (com.funbox.lang.wup): receives a batch's response on the main thread.
package com.funbox.lang.wup;

public interface WupCallback {
    void onResponse(WupResponse response);
}
