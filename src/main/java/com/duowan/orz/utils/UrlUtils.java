package com.duowan.orz.utils;

import android.net.Uri;
import android.text.TextUtils;

// 封装 URL 处理常用的函数
public class UrlUtils {
	public static boolean isHttpUrl(String url) {
		// Matches the scheme anywhere in the string, not only as a prefix.
		return !TextUtils.isEmpty(url) && (url.contains("http://") || url.contains("https://") || url.contains("ftp://"));
	}

	public static String replaceCdnHost(String url) {
		if (!TextUtils.isEmpty(url) && url.contains("cdn.video.example")) {
			// The CDN host gives way to the server the one setting points at (host and port).
			url = url.replace("cdn.video.example", Uri.parse(ServerConfig.getServerBase()).getEncodedAuthority());
		}
		return url;
	}
}
