/*
 * Keeps two tip images and a dimming overlay in step with the comment input panel and keyboard,
 * driven by EmotionInputDetector callbacks. The constructor makes taps on the overlay view and on
 * the action bar overlay hide both the overlay and the panel, unless the send layout is still
 * animating. When the panel opens, the tips are shown frozen. When the keyboard appears, they
 * animate. onNoneVisible hides the tips and the overlay. Overlay visibility is set on both the
 * overlay view and the action bar, either of which may be null.
 */
package com.duowan.orz.danmaku;

import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.duowan.orz.view.EmotionInputDetector;
import com.duowan.orz.view.OrzActionbar;

public class TipsOverlayController implements EmotionInputDetector.Callback2 {
	private final ImageView tipsImage;
	private final ImageView tipsImageBottom;
	private final OrzCommentSendLayout sendLayout;
	@Nullable
	private final OrzActionbar actionBar;
	@Nullable
	private final View overlayView;

	public TipsOverlayController(@NonNull ImageView tipsImageView, @NonNull ImageView tipsImageView2, @Nullable OrzActionbar actionBar,
								 @Nullable View overlayView, @NonNull OrzCommentSendLayout sendLayout) {
		this.tipsImage = tipsImageView;
		this.tipsImageBottom = tipsImageView2;
		this.sendLayout = sendLayout;
		this.actionBar = actionBar;
		this.overlayView = overlayView;
		if (this.overlayView != null) {
		    this.overlayView.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
				    // Taps during a panel animation are ignored; otherwise the overlay and the
				    // panel hide.
				    if (TipsOverlayController.this.sendLayout.isAnimating()) {
					    return;
				    }
				    setOverlayVisible(false);
				    TipsOverlayController.this.sendLayout.hidePanel();
			    }
		    });
		}
		if (this.actionBar != null) {
			// The action bar overlay behaves the same way as the overlay view, so tapping either
			// dismisses the panel.
			this.actionBar.setOverlayViewOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TipsOverlayController.this.sendLayout.isAnimating()) {
						return;
					}
					setOverlayVisible(false);
					TipsOverlayController.this.sendLayout.hidePanel();
				}
			});
		}
	}

	@Override
	public boolean onInterceptClick(View targetView) {
		return false;
	}

	@Override
	public void onPanelOpened(View view) {
		showTips(false);
		setOverlayVisible(true);
	}

	@Override
	public void onPanelToggle(View view, boolean isVisible) {
		if (isVisible) {
			showTips(false);
			setOverlayVisible(true);
		}
	}

	@Override
	public void onKeyboardVisibilityChanged(boolean isVisible) {
		// The tips animate only while the keyboard is up, whereas the panel shows them frozen.
		if (isVisible) {
			showTips(true);
			setOverlayVisible(true);
		}
	}

	@Override
	public void onNoneVisible() {
		hideTips();
		setOverlayVisible(false);
	}

	private void hideTips() {
		// The top image's drawable must be an AnimationDrawable or null. Any other drawable type
		// fails at this cast.
		AnimationDrawable tipsAnim = (AnimationDrawable) tipsImage.getDrawable();
		if (tipsAnim != null && tipsAnim.isRunning()) {
			tipsAnim.stop();
		}
		tipsImage.setVisibility(View.GONE);
		tipsImageBottom.setVisibility(View.GONE);
	}

	/**
	 * With animate true, the animation starts unless it is already running. With false, it stops
	 * and stays on frame index 2, so the drawable needs at least three frames.
	 */
	private void showTips(boolean animate) {
		tipsImage.setVisibility(View.VISIBLE);
		tipsImageBottom.setVisibility(View.VISIBLE);
		AnimationDrawable tipsAnim = (AnimationDrawable) tipsImage.getDrawable();
		if (tipsAnim != null) {
			if (animate) {
				if (tipsAnim.isRunning()) {
					return;
				}
				tipsAnim.start();
			} else {
				if (tipsAnim.isRunning()) {
					tipsAnim.stop();
				}
				tipsAnim.selectDrawable(2);
			}
		}
	}

	/**
	 * Either target may be null and is then skipped.
	 */
	private void setOverlayVisible(boolean visible) {
		if (overlayView != null) {
			overlayView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		if (actionBar != null) {
			actionBar.setOverlayVisibility(visible);
		}
	}
}
