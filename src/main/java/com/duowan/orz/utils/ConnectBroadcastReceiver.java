/*
 * Turns connectivity broadcasts into NetChangeEvent posts on the default EventBus, carrying the
 * old and new network types.
 */
package com.duowan.orz.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.duowan.orz.event.NetChangeEvent;
import com.funbox.lang.utils.NetUtils;

import org.greenrobot.eventbus.EventBus;

public class ConnectBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Static, so every receiver instance shares it. It is read at class load and updated only when
	 * a change is posted, so repeated broadcasts with an unchanged type post nothing.
	 */
	private static NetUtils.NetType currentNetType = NetUtils.getNetType();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			NetUtils.NetType newNetType = NetUtils.getNetType();
			if (newNetType != currentNetType) {
				NetUtils.NetType oldNetType = currentNetType;
				currentNetType = newNetType;
				EventBus.getDefault().post(new NetChangeEvent(oldNetType, newNetType));
			}
		}
	}
}
