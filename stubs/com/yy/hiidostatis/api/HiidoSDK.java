// Stands in for com.yy.hiidostatis.api.HiidoSDK (YY analytics SDK): a plain stand-in that reports nothing.
// It gives only the device id: Settings.Secure.ANDROID_ID, or a random UUID kept in prefs when that is missing.
package com.yy.hiidostatis.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class HiidoSDK {

    private static final HiidoSDK INSTANCE = new HiidoSDK();

    private String deviceId;

    // Callers use a() for the instance.
    public static HiidoSDK a() {
        return INSTANCE;
    }

    // Callers use a(Context) for the device id.
    public synchronized String a(Context context) {
        if (deviceId == null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                SharedPreferences prefs = context.getSharedPreferences("hiido_device", Context.MODE_PRIVATE);
                id = prefs.getString("device_id", null);
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    prefs.edit().putString("device_id", id).commit();
                }
            }
            deviceId = id;
        }
        return deviceId;
    }
}
