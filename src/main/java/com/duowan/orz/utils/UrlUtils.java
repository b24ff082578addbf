package com.duowan.orz.utils;

import android.text.TextUtils;

import java.util.Random;

// 封装 URL 处理常用的函数
public class UrlUtils {
	public static boolean isHttpUrl(String url) {
		// Matches the scheme anywhere in the string, not only as a prefix.
		return !TextUtils.isEmpty(url) && (url.contains("http://") || url.contains("https://") || url.contains("ftp://"));
	}

	public static String replaceCdnHost(String url) {
		if (!TextUtils.isEmpty(url) && url.contains("cdn.video.example")) {
			Random rand = new Random();
			// A host is chosen at random on each call. An empty serverHosts makes nextInt throw.
			int index = rand.nextInt(ServerConfig.serverHosts.length);
			url = url.replace("cdn.video.example", ServerConfig.serverHosts[index]);
		}
		return url;
	}
}
