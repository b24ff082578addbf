/*
 * Shows a progress card over the activity by adding views to its content FrameLayout rather than
 * opening a Dialog. The views are built lazily on the first showMessage. hide only makes them
 * gone, so later calls reuse them, while dismiss removes them and clears the references, so the
 * next showMessage rebuilds them. indeterminate picks the layout, and a mask is only created if
 * modal is true when the views are built.
 */
package com.duowan.orz.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.orz.R;

public class LoadingDialogHelper {
	private Activity activity;
	private boolean indeterminate;
	private boolean modal;
	private View maskView;
	private View rootView;
	private TextView messageText;
	private ProgressBar progressBar;

	public LoadingDialogHelper(Activity activity) {
		this(activity, true);
	}

	public LoadingDialogHelper(Activity activity, boolean indeterminate) {
		this.activity = activity;
		this.indeterminate = indeterminate;
	}

	public void show() {
		showMessage("努力加载中");
	}

	public void showMessage(CharSequence message) {
		if (rootView == null) {
			FrameLayout container = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
			if (modal) {
				android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				maskView = new View(activity);
				// Returning true consumes every touch, so the screen behind the mask cannot be
				// used while it shows.
				maskView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});

				// The mask is added before the card, so the card sits above it.
				container.addView(maskView, lp);
			}

			LayoutInflater inflater = LayoutInflater.from(activity);
			if (indeterminate) {
				rootView = inflater.inflate(R.layout.orz_progress_view_indeterminate_layout, null);
				
			} else {
				rootView = inflater.inflate(R.layout.orz_progress_view_determinate_layout, null);
				// Only the determinate layout has a progress bar to look up.
				progressBar = (ProgressBar) rootView.findViewById(R.id.progress_pb);
			}
			messageText = (TextView) rootView.findViewById(R.id.message_tv);
			android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			container.addView(rootView, lp);
		}

		messageText.setText(message);
		// Views that are already visible are left as they are; only the text changes.
		if(rootView.getVisibility()!=View.VISIBLE){
			rootView.setVisibility(View.VISIBLE);
			if (maskView != null) {
				maskView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void hide() {
		if (rootView != null) {
			rootView.setVisibility(View.GONE);
		}
		if (maskView != null) {
			maskView.setVisibility(View.GONE);
		}
	}

	public void dismiss() {
		if (rootView != null) {
			FrameLayout container = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
			rootView.setVisibility(View.GONE);
			container.removeView(rootView);
			if (maskView != null) {
				container.removeView(maskView);
			}
			rootView = null;
			maskView=null;
			messageText = null;
			progressBar=null;
		}
	}

}
