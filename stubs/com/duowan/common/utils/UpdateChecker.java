// Stands in for com.duowan.common.utils.UpdateChecker (Duowan common library): asks the version URL for the latest version and tells the user.
package com.duowan.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.duowan.common.CommonConfig;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateChecker {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * GETs the AppInfoProvider's version URL off the main thread. The answer is JSON
     * {"versionCode": int, "versionName": string}. A higher versionCode than the app's shows a
     * dialog; otherwise a toast says the app is up to date, and a failure says the check failed.
     * Silent checks show only the dialog.
     */
    public static void checkUpdate(final Activity activity, final boolean silent) {
        if (!CommonConfig.isInitialized()) {
            show(activity, silent, -1, null);
            return;
        }
        Request request = new Request.Builder().url(CommonConfig.getInstance().getAppInfo().getVersionUrl()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                show(activity, silent, -1, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = -1;
                String name = null;
                try {
                    if (response.isSuccessful()) {
                        JSONObject json = new JSONObject(response.body().string());
                        code = json.getInt("versionCode");
                        name = json.optString("versionName");
                    }
                } catch (Exception e) {
                    code = -1;
                } finally {
                    response.close();
                }
                show(activity, silent, code, name);
            }
        });
    }

    /** latestCode -1 means the check failed. */
    private static void show(final Activity activity, final boolean silent, final int latestCode, final String latestName) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                if (latestCode > CommUtils.getVersionCode()) {
                    new AlertDialog.Builder(activity)
                            .setTitle("发现新版本")
                            .setMessage("最新版本：" + latestName + "\n当前版本：" + CommUtils.getVersionName())
                            .setPositiveButton("知道了", null)
                            .show();
                } else if (!silent) {
                    Toast.makeText(activity, latestCode < 0 ? "检查更新失败" : "已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
