// Stands in for the funbox WUP library (com.funbox.lang.wup): how the transport of a batch went.
package com.funbox.lang.wup;

public enum ResponseCode {
    /** Every request of the batch got a reply (or, from the cache, was looked up). */
    SUCCESS,
    /** The server could not be reached: no reply at all. */
    ERR_NET_NULL,
    /** The server answered with an HTTP error status. */
    ERR_SERVER
}
