// Stands in for the funbox WUP library (com.funbox.lang.wup): whether a batch is answered from the network,
// from the replies kept under the requests' cache keys, or first from those and then from the network.
package com.funbox.lang.wup;

public enum CachePolicy {
    ONLY_NET, CACHE_NET, ONLY_CACHE
}
