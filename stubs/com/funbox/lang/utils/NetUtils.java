// Stands in for com.funbox.lang.utils.NetUtils (funbox base library): the current network type.
package com.funbox.lang.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.funbox.lang.AppContext;

public class NetUtils {

    public enum NetType {
        WIFI, MOBILE, NULL
    }

    /** NULL when no network is connected; WIFI for Wi-Fi; any other connected network is MOBILE. */
    public static NetType getNetType() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NULL;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.MOBILE;
    }
}
