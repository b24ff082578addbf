package com.duowan.orz.utils;

import com.duowan.orz.login.LoginClient;

import java.util.HashMap;

public class ServerConfig {

	public static int appId;
	public static String sessionKey;
	public static boolean debugMode;
	
	public static final String[] serverHosts = new String[]{
		"203.0.113.26", "203.0.113.25",
	};
	
	static{
		// Decided once at class load; changing the debug preference later does not affect these
		// fields.
		if(AppPrefs.isDebugMode()){
			debugMode = true;
			appId = 1454766286;
			sessionKey = "YOUR_DEBUG_SESSION_KEY";
		}else{
			debugMode = false;
			appId = 1454766286;
			sessionKey = "YOUR_RELEASE_SESSION_KEY";
		}
	}
	
	/**
	 * The one setting that points the app at its servers (the stand-ins on this machine): Java system
	 * property "orz.server", e.g. http://127.0.0.1:43123, no trailing slash.
	 */
	public static String getServerBase() {
		return System.getProperty("orz.server");
	}

	public static final HashMap<String, String> getCommonParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Stays -1 when nobody is logged in; all values are sent as strings.
		long uid = -1;
		if(LoginClient.getInstance().isLoggedIn()){
			uid = LoginClient.getInstance().getUid();
		}
		params.put("ftype",String.valueOf(1));
		params.put("app","orz");
		params.put("uid",String.valueOf(uid));
		return params;
	}

}
