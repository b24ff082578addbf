/*
 * Classifies media paths by extension and rewrites image URLs so they request sized variants.
 * FrescoLoader combines isGif, isResizableHost and the toSize*Url methods to decide whether and
 * how a thumbnail URL is rewritten.
 */
package com.duowan.orz.utils;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaUrlUtil {

	private static MediaUrlUtil instance = new MediaUrlUtil();
	private MediaMetadataRetriever retriever;

	private MediaUrlUtil() {
		retriever = new MediaMetadataRetriever();
	}

	public static boolean isVideo(String path) {
		// Returns false when there is no dot or the only dot is at index 0. Otherwise only the
		// text after the last dot is compared, ignoring case, so "clip.MP4" is a video and ".mp4"
		// is not.
		if (!TextUtils.isEmpty(path) && path.lastIndexOf(".") > 0) {
			String[] videoSuffixs = path.split("\\.");
			if ("mp4".equalsIgnoreCase(videoSuffixs[videoSuffixs.length - 1])) {
				return true;
			} else if ("3gp".equalsIgnoreCase(videoSuffixs[videoSuffixs.length - 1])) {
				return true;
			} else if ("rmvb".equalsIgnoreCase(videoSuffixs[videoSuffixs.length - 1])) {
				return true;
			} else if ("mpeg".equalsIgnoreCase(videoSuffixs[videoSuffixs.length - 1])) {
				return true;
			} else if ("mov".equalsIgnoreCase(videoSuffixs[videoSuffixs.length - 1])) {
				return true;
			} else if ("wmv".equalsIgnoreCase(videoSuffixs[videoSuffixs.length - 1])) {
				return true;
			} else if ("rm".equalsIgnoreCase(videoSuffixs[videoSuffixs.length - 1])) {
				return true;
			} else if ("avi".equalsIgnoreCase(videoSuffixs[videoSuffixs.length - 1])) {
				return true;
			}
		}
		return false;
	}

	public static boolean isGif(String path) {
		if (!TextUtils.isEmpty(path) && path.lastIndexOf(".") > 0) {
			String[] videoSuffixs = path.split("\\.");
			if ("gif".equalsIgnoreCase(videoSuffixs[videoSuffixs.length - 1])) {
				return true;
			}
			// WebP also returns true, which keeps WebP URLs out of the thumbnail rewrite in
			// FrescoLoader.
			if ("webp".equalsIgnoreCase(videoSuffixs[videoSuffixs.length - 1])) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isResizableHost(String path){
		if (!TextUtils.isEmpty(path)) {
			Uri uri = Uri.parse(path);
			String host = uri.getHost();
			if (!TextUtils.isEmpty(host)) {
				// Any host containing the substring qualifies, as does a dotted IPv4 address.
				if(host.contains("images.example") || isIpAddress(host)){
					return true;
				}
			}
		}
		return false;
	}
	
	 public static boolean isIpAddress(String value) {  
		 String regex = "^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$";
		 Matcher m = Pattern.compile(regex).matcher(value);
		 return m.matches();   
	 }

	

	public static String toSize300Url(String original){
		return insertSizePrefix(original, "300_300_");
	}
	
	public static String toSize120Url(String original){
		return insertSizePrefix(original, "120_120_");
	}
	
	public static String toSize64Url(String original){
		return insertSizePrefix(original, "64_64_");
	}

	private static String insertSizePrefix(String original, String size) {
		// Null or empty input returns null, and a string without '/' comes back unchanged.
		// Otherwise the prefix goes before the last segment, so "h/a/b.jpg" with "64_64_" becomes
		// "h/a/64_64_b.jpg".
		String result = null;
		if (!TextUtils.isEmpty(original)) {
			result = original;
			try {
				int pos = original.lastIndexOf('/');
				if(pos >= 0 ){
					String fileName = original.substring(pos+1, original.length());
					result = original.substring(0, pos+1) + size + fileName;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
