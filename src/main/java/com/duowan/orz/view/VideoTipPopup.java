package com.duowan.orz.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.duowan.orz.R;

/**
 * A tip under the free-video button telling that downloaded videos can be watched. A tap on it or
 * outside it closes it.
 */
public class VideoTipPopup extends PopupWindow {

	public interface TipPopupListener {
		void onDismiss();
	}

	public VideoTipPopup(Activity activity) {
		super(LayoutInflater.from(activity).inflate(R.layout.orz_video_tip_popup, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setOutsideTouchable(true);
		getContentView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}

	public void setListener(final TipPopupListener listener) {
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (listener != null) {
					listener.onDismiss();
				}
			}
		});
	}
}
