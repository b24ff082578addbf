// Stands in for com.alibaba.sdk.android.feedback.impl.FeedbackAPI (Alibaba feedback SDK): a plain stand-in.
// Its screen is a text field whose send reports through the app's error callbacks that no feedback service is there.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public class FeedbackAPI {

    /** The activity hosting the feedback screen, set by the app. */
    public static Activity activity;

    private static final List<FeedbackErrorCallback> errorCallbacks = new CopyOnWriteArrayList<FeedbackErrorCallback>();
    private static final List<Callable> leaveCallbacks = new CopyOnWriteArrayList<Callable>();
    private static JSONObject appExtInfo;

    public static void init(Application application, String appKey) {
        Log.i("FeedbackAPI", "init " + application.getPackageName() + ": no feedback service in this build");
    }

    public static void addErrorCallback(FeedbackErrorCallback callback) {
        errorCallbacks.add(callback);
    }

    /** Called when the user leaves the feedback screen. */
    public static void addLeaveCallback(Callable callback) {
        leaveCallbacks.add(callback);
    }

    public static void setAppExtInfo(JSONObject info) {
        appExtInfo = info;
    }

    static JSONObject getAppExtInfo() {
        return appExtInfo;
    }

    public static Fragment getFeedbackFragment() {
        return new FeedbackFragment();
    }

    /** Runs openSuccess, which shows the fragment; if it throws, runs openFail when given. */
    public static void setFeedbackFragment(Callable openSuccess, Callable openFail) {
        try {
            openSuccess.call();
        } catch (Exception e) {
            Log.e("FeedbackAPI", "open feedback", e);
            if (openFail != null) {
                try {
                    openFail.call();
                } catch (Exception e2) {
                    Log.e("FeedbackAPI", "open feedback fail callback", e2);
                }
            }
        }
    }

    /** The stand-in keeps no reference to the fragment it handed out, so there is nothing to clean. */
    public static void cleanFeedbackFragment() {
    }

    public static void cleanActivity() {
        activity = null;
    }

    static void reportError(Context context, String errMsg, ErrorCode code) {
        for (FeedbackErrorCallback callback : errorCallbacks) {
            callback.onError(context, errMsg, code);
        }
    }

    static void leave() {
        for (Callable callback : leaveCallbacks) {
            try {
                callback.call();
            } catch (Exception e) {
                Log.e("FeedbackAPI", "leave callback", e);
            }
        }
    }
}
