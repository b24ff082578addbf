/*
 * Sets up its content without a title in the constructor and looks up the icon and text once.
 * setMute then swaps both between the muted pair and the loud pair, so it can be called again on a
 * dialog already on screen.
 */
package com.duowan.orz.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.orz.R;

/**
 * The volume hint: muted, or too loud for headphones. A tap outside closes it.
 */
public class VolumeDialog extends Dialog {

	private ImageView icon;

	private TextView text;

	public VolumeDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.orz_volume_dialog);
		setCanceledOnTouchOutside(true);
		icon = (ImageView) findViewById(R.id.volume_dialog_iv);
		text = (TextView) findViewById(R.id.volume_dialog_tv);
	}

	public void setMute(boolean mute) {
		if (mute) {
			icon.setImageResource(R.mipmap.video_mute);
			text.setText(R.string.volume_dialog_mute);
		} else {
			icon.setImageResource(R.mipmap.video_volume);
			text.setText(R.string.volume_dialog_high);
		}
	}
}
