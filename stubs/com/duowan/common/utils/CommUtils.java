// Stands in for com.duowan.common.utils.CommUtils (Duowan common library): app, device and network facts, URL helpers.
package com.duowan.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.duowan.common.CommonConfig;
import com.funbox.lang.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import okio.ByteString;

public class CommUtils {

    private static Context context() {
        return CommonConfig.isInitialized() ? CommonConfig.getInstance().getContext() : AppContext.getContext();
    }

    private static PackageInfo packageInfo() {
        Context context = context();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    // Callers use b() for the version name.
    public static String b() {
        return getVersionName();
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    /** The id the app's AppInfoProvider gives; "" until CommonSdk.init has run. */
    public static String getDeviceId() {
        return CommonConfig.isInitialized() ? CommonConfig.getInstance().getAppInfo().getDeviceId() : "";
    }

    // Callers use f() for the device id.
    public static String f() {
        return getDeviceId();
    }

    /** The id this client reports itself by: the device id. */
    public static String getClientId() {
        return getDeviceId();
    }

    private static String appName() {
        return CommonConfig.isInitialized() ? CommonConfig.getInstance().getAppInfo().getAppName() : context().getPackageName();
    }

    /** "<app name>&<version name>&android&<SDK level>". */
    public static String getClientInfo() {
        return appName() + "&" + getVersionName() + "&android&" + Build.VERSION.SDK_INT;
    }

    /** "<app name>/<version name> (Android <release>; <model>)". */
    public static String getUserAgent() {
        return appName() + "/" + getVersionName() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** Prefix of the app's cache keys: its package name. */
    public static String getKeyPrefix() {
        return context().getPackageName();
    }

    /** MD5 of the UTF-8 bytes, as lower-case hex. */
    public static String encryptPassword(String password) {
        return ByteString.encodeUtf8(password).md5().hex();
    }

    /** The decoded query parameters of a URL (after '?', before '#'); empty when there are none. */
    public static Map<String, String> parseUrlParams(String url) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (TextUtils.isEmpty(url) || url.indexOf('?') < 0) {
            return params;
        }
        String query = url.substring(url.indexOf('?') + 1);
        if (query.indexOf('#') >= 0) {
            query = query.substring(0, query.indexOf('#'));
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                params.put(key, value);
            }
        }
        return params;
    }

    /** "?k1=v1&k2=v2" with encoded keys and values; "" for an empty or null map. */
    public static String mapToQueryString(Map<?, ?> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> e : params.entrySet()) {
            sb.append(sb.length() == 0 ? '?' : '&');
            try {
                sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return sb.toString();
    }

    // Callers use both names for the query string.
    public static String buildUrlParams(Map<?, ?> params) {
        return mapToQueryString(params);
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    /** "wifi", "none", or for a mobile network its access point name ("mobile" when it has none). */
    public static String getApn() {
        NetworkInfo info = activeNetwork();
        if (info == null) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return TextUtils.isEmpty(info.getExtraInfo()) ? "mobile" : info.getExtraInfo().toLowerCase(Locale.US);
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetType() {
        NetworkInfo info = activeNetwork();
        if (info == null) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** Hands the feedback SDK the app's version and device id, which its screen shows. */
    public static void setupFeedback() {
        JSONObject info = new JSONObject();
        try {
            info.put("version", getVersionName());
            info.put("deviceId", getDeviceId());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        FeedbackAPI.setAppExtInfo(info);
    }
}
