/*
 * Shows a VolumeDialog when the music stream is muted or at 80% of its maximum or higher, and logs
 * media-button broadcasts. The constructor reads the maximum once and binds the activity's volume
 * keys to the music stream. The two hint methods compare the current volume against that maximum
 * and skip showing when the dialog is already up.
 */
package com.duowan.orz.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;

import com.duowan.orz.view.VolumeDialog;

/**
 * 当前音量太高的提醒功能
 */
public class VolumeChangeUtil {
	private Context context;

	private AudioManager audioManager;

	private int maxVolume;

	private VolumeDialog volumeDialog;

	/**
	 * The context must be an Activity, because it is cast for setVolumeControlStream; any other
	 * context throws ClassCastException.
	 */
	public VolumeChangeUtil(Context context) {
		this.context = context;
		audioManager = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		((Activity) this.context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
		volumeDialog = new VolumeDialog(this.context);
	}

	public boolean showMuteHint() {
		// 是否静音
		int currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (currentVolume == 0 && !volumeDialog.isShowing()) {
			volumeDialog.setMute(true);
			volumeDialog.show();
			return true;
		}
		return false;
	}

	public boolean showHighVolumeHint() {
		// 设置高音量的提示框
		int currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// With a maximum of 15 the threshold is 12.0, so volumes 12 to 15 show the high-volume
		// hint. The return value says whether the dialog was shown.
		if (currentVolume >= (maxVolume * 0.80)// 80%
				&& !volumeDialog.isShowing()) {
			volumeDialog.setMute(false);
			volumeDialog.show();
			return true;
		}

		return false;
	}

	/**
	 * A non-static inner receiver. It logs each intent's action and key event, and for
	 * ACTION_MEDIA_BUTTON also logs the names of the listed media key codes that match.
	 */
	public class MediaButtonReceiver extends BroadcastReceiver {

		private String tag;

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

			Log.i(tag, "Action ---->" + action + "  KeyEvent----->"
					+ event.toString());

			if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {

				int keyCode = event.getKeyCode();

				int keyAction = event.getAction();

				long eventtime = event.getEventTime();

				StringBuilder sb = new StringBuilder();

				if (KeyEvent.KEYCODE_MEDIA_NEXT == keyCode) {

					sb.append("KEYCODE_MEDIA_NEXT");
				}

				// 播放暂停
				if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode) {

					sb.append("KEYCODE_MEDIA_PLAY_PAUSE");
				}

				if (KeyEvent.KEYCODE_HEADSETHOOK == keyCode) {

					sb.append("KEYCODE_HEADSETHOOK");
				}
				if (KeyEvent.KEYCODE_MEDIA_PREVIOUS == keyCode) {

					sb.append("KEYCODE_MEDIA_PREVIOUS");
				}

				if (KeyEvent.KEYCODE_MEDIA_STOP == keyCode) {

					sb.append("KEYCODE_MEDIA_STOP");
				}
				Log.i(tag, sb.toString());
			}

		}

	}
}
