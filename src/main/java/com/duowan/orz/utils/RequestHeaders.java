/*
 * Adds the app's user agent, access token and uid to an OkHttp request builder; the user agent and
 * token are sent only when non-empty, while Dw-Uid is always added.
 */
package com.duowan.orz.utils;

import android.text.TextUtils;

import com.duowan.common.utils.CommUtils;
import com.duowan.orz.login.LoginClient;

import okhttp3.Request;

public class RequestHeaders {
	
	public static void addAuthHeaders(Request.Builder requestBuilder) {
		if (!TextUtils.isEmpty(CommUtils.getUserAgent())) {
			requestBuilder.addHeader("Dw-Ua", CommUtils.getUserAgent());
		}
		
		String token = LoginClient.getInstance().getAccessToken();
		if (!TextUtils.isEmpty(token)) {
			requestBuilder.addHeader("Dw-Token", token);
		}
		
		requestBuilder.addHeader("Dw-Uid", "" + LoginClient.getInstance().getUid());
	}
}
