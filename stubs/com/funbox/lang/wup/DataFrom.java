// Stands in for the funbox WUP library (com.funbox.lang.wup): where a reply handed to the callback came from.
package com.funbox.lang.wup;

public enum DataFrom {
    Net, Cache
}
