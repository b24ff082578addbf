/*
 * Typed getters and setters over two preference stores inherited from BasePrefs. accountPrefs
 * holds per-account values whose keys end with the uid, so several accounts keep their own
 * profile, login method, token, credit and account side by side. commonPrefs holds app-wide flags,
 * the three *_token strings and the logged-in uid. Each getter supplies a default for a missing
 * key. Most setters use commit(), which writes synchronously, while the notification-check and
 * daily-tips setters use apply(), which writes in the background.
 */
package com.duowan.orz.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.duowan.common.utils.BasePrefs;
import com.duowan.orz.Orz.LoginType;
import com.duowan.orz.Orz.UserProfile;
import com.duowan.taf.jce.JceInputStream;

public class AppPrefs extends BasePrefs {

	// cache user profile into prefs file as base64 string
	public static void saveUserProfile(UserProfile profile) {
		// Null profiles and uid -1, the value getLoggedUid returns when nobody is logged in, are
		// skipped, so no user_profile_-1 entry is ever written.
		if (profile == null || profile.userBase == null || profile.userBase.uid == -1) {
			return;
		}

		String key = "user_profile_" + profile.userBase.uid;
		// The profile is serialised with toByteArray and stored as Base64 text because the
		// preference is a string; loadUserProfile reverses both steps.
		String base64 = Base64.encodeToString(profile.toByteArray(), Base64.DEFAULT);
		accountPrefs.edit().putString(key, base64).commit();
	}

	public static UserProfile loadUserProfile(long uid) {
		String key = "user_profile_" + uid;
		String base64 = accountPrefs.getString(key, null);
		UserProfile profile = null;
		if (!TextUtils.isEmpty(base64)) {
			try {
				JceInputStream is = new JceInputStream(Base64.decode(base64, Base64.DEFAULT));
				profile = new UserProfile();
				// Any read or decode error makes the method return null, the same result as when
				// nothing is cached for that uid.
				profile.readFrom(is);
			} catch (Exception e) {
				profile = null;
			}
		}
		return profile;
	}

	// 记录各uid的登入方式, 未记录时为1
	public static void saveLoginMethod(long uid, LoginType type) {
		String key = "login_method_" + uid;
		accountPrefs.edit().putInt(key, type.getValue()).commit();
	}

	public static int loadLoginMethod(long uid) {
		String key = "login_method_" + uid;
		return accountPrefs.getInt(key, 1);
	}

	public static void saveLoginOpenId(long uid, String openId) {
		String key = "login_openid_" + uid;
		accountPrefs.edit().putString(key, openId).commit();
	}

	public static String loadLoginOpenId(long uid) {
		String key = "login_openid_" + uid;
		// Missing openid, token, credit and account values all read as an empty string rather than
		// null.
		return accountPrefs.getString(key, "");
	}

	// 当前登录的uid, 未登录时为-1
	public static void setLoggedUid(long uid) {
		commonPrefs.edit().putLong("logged_uid", uid).commit();
	}

	public static long getLoggedUid() {
		return commonPrefs.getLong("logged_uid", -1);
	}

	public static void saveAccessToken(long uid, String token) {
		accountPrefs.edit().putString("access_token_" + uid, token).commit();
	}

	public static String getAccessToken(long uid) {
		return accountPrefs.getString("access_token_" + uid, "");
	}

	public static void saveCredit(long uid, String credit) {
		accountPrefs.edit().putString("credit_" + uid, credit).commit();
	}

	public static String loadCredit(long uid) {
		return accountPrefs.getString("credit_" + uid, "");
	}

	// 登录用的手机号
	public static void saveLoginAccount(long uid, String account) {
		accountPrefs.edit().putString("login_account_" + uid, account).commit();
	}

	public static String loadPhoneNumber(long uid) {
		// Reads the key written by saveLoginAccount, so the account saved there comes back here.
		return accountPrefs.getString("login_account_" + uid, "");
	}

	public static void saveXiaomiToken(String token) {
		commonPrefs.edit().putString("xiaomi_token", token).commit();
	}

	public static String getXiaomiToken() {
		return commonPrefs.getString("xiaomi_token", "");
	}

	public static void saveUmengToken(String token) {
		commonPrefs.edit().putString("umeng_token", token).commit();
	}

	public static String getUmengToken() {
		return commonPrefs.getString("umeng_token", "");
	}

	public static boolean isAutoDownInWifi() {
		return commonPrefs.getBoolean("auto_down_in_wifi_", true);
	}

	public static void setAutoDownInWifi(boolean autoDown) {
		commonPrefs.edit().putBoolean("auto_down_in_wifi_", autoDown).commit();
	}

	public static boolean isLocalVideoGuideShown() {
		return commonPrefs.getBoolean("local_video_guide_showed", false);
	}

	public static void setLocalVideoGuideShown(boolean shown) {
		commonPrefs.edit().putBoolean("local_video_guide_showed", shown).commit();
	}

	public static boolean isLocalVideoEnterGuideShown() {
		return commonPrefs.getBoolean("local_video_enter_guide_showed", false);
	}

	public static void setLocalVideoEnterGuideShown(boolean shown) {
		commonPrefs.edit().putBoolean("local_video_enter_guide_showed", shown).commit();
	}

	public static long getLocalVideoByPassTime() {
		// The default is the current time, so an unset value reads as now.
		return commonPrefs.getLong("local_video_by_pass_time", System.currentTimeMillis());
	}

	public static void setLocalVideoByPassTime(long time) {
		commonPrefs.edit().putLong("local_video_by_pass_time", time).commit();
	}

	public static int getLocalVideoOnceDownNum() {
		return commonPrefs.getInt("local_video_once_down_num", 0);
	}

	public static void setLocalVideoOnceDownNum(int num) {
		commonPrefs.edit().putInt("local_video_once_down_num", num).commit();
	}

	public static long getLocalVideoPlayedId() {
		return commonPrefs.getLong("local_video_played_id", -1);
	}

	public static void setLocalVideoPlayedId(long id) {
		commonPrefs.edit().putLong("local_video_played_id", id).commit();
	}

	public static boolean isDanmakuOn() {
		return commonPrefs.getBoolean("danmaku_on_off", true);
	}

	public static void setDanmakuOn(boolean on) {
		commonPrefs.edit().putBoolean("danmaku_on_off", on).commit();
	}


	public static boolean isNotificationCheckEnabled() {
		return commonPrefs.getBoolean("check_notification_setting", true);
	}

	public static void setNotificationCheckEnabled(boolean enabled) {
		commonPrefs.edit().putBoolean("check_notification_setting", enabled).apply();
	}

	public static boolean isDailyRecommTipsShown() {
		// Defaults to true until a value has been stored.
		return commonPrefs.getBoolean("show_daily_recomm_tips_flag", true);
	}

	public static void setDailyRecommTipsShown(boolean shown) {
		commonPrefs.edit().putBoolean("show_daily_recomm_tips_flag", shown).apply();
	}

	// 调试模式, 默认关闭; 日志随调试模式打开
	public static boolean isDebugMode() {
		return commonPrefs.getBoolean("debug_mode", false);
	}

	public static void applyDebugMode(boolean debug) {
		commonPrefs.edit().putBoolean("debug_mode", debug).commit();
	}

	public static boolean isLogEnabled() {
		return isDebugMode();
	}

	public static boolean isGuideShown() {
		return commonPrefs.getBoolean("guide_shown", false);
	}

	public static void setGuideShown() {
		// Only ever stores true; nothing in this class sets the flag back to false.
		commonPrefs.edit().putBoolean("guide_shown", true).commit();
	}

	// 登录页选了"随便看看"
	public static void markLoginSkipped() {
		commonPrefs.edit().putBoolean("login_skipped", true).commit();
	}

	// true only the first time it is asked after install
	public static boolean isFirstLaunch() {
		// Reading also writes: while the flag is still true it is committed as false before
		// returning, so every later call returns false.
		boolean first = commonPrefs.getBoolean("first_launch", true);
		if (first) {
			commonPrefs.edit().putBoolean("first_launch", false).commit();
		}
		return first;
	}

	// 测试环境, 默认正式环境; 关于页点击logo十次切换, 重启生效
	public static boolean isTestEnv() {
		return commonPrefs.getBoolean("test_env", false);
	}

	public static void setTestEnv(boolean testEnv) {
		commonPrefs.edit().putBoolean("test_env", testEnv).commit();
	}

	public static String getHuaweiToken() {
		return commonPrefs.getString("huawei_token", "");
	}
}
