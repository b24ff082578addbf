// Stands in for com.duowan.dwpush.PushManager (Duowan push SDK): a plain stand-in with no push service.
// It registers nowhere and hands out no token.
package com.duowan.dwpush;

import android.content.Context;
import android.util.Log;

public class PushManager {

    private static final String TAG = "dwpush";

    public static void init(Context context, String packageName, String activityClassName, int icon, int smallIcon) {
        Log.i(TAG, "init " + packageName + ", notifications would open " + activityClassName);
    }

    public static void prepare() {
        Log.i(TAG, "prepare: no push service in this build");
    }

    public static void register() {
        Log.i(TAG, "register: no push service, no token");
    }

    public static void registerMiPush(String appId, String appKey) {
        Log.i(TAG, "registerMiPush " + appId + ": no push service, no token");
    }
}
