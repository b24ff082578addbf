/*
 * Reads brand, model and OS release from android.os.Build with all whitespace removed, and joins
 * them with '#'.
 */
package com.duowan.orz.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {

	/**
	 * Null gives an empty string. For example, brand "My Brand", model "X 1" and release "9" give
	 * "MyBrand#X1#9" from getDeviceInfo.
	 */
	private static String stripWhitespace(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * get brand of device
	 */
	public static String getBrand() {
		return stripWhitespace(android.os.Build.BRAND);
	}

	/**
	 * get android os version of device
	 */
	public static String getOsVersion() {
		return stripWhitespace(android.os.Build.VERSION.RELEASE);
	}

	/**
	 * get model of device
	 */
	public static String getModel() {
		return stripWhitespace(android.os.Build.MODEL);
	}

	public static String getDeviceInfo() {
		StringBuffer deviceInfo = new StringBuffer();
		deviceInfo.append(getBrand()).append("#").append(getModel()).append("#")
				.append(getOsVersion());
		return deviceInfo.toString();
	}

}
