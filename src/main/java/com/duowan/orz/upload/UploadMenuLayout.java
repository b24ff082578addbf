/*
 * Overlay menu whose two icons fly up-left and up-right while a background fades in. Tapping the
 * empty overlay plays the animation in reverse and then hides the layout. The icons open the local
 * picker or the link dialog through ChooseUploadHelper. The host Activity must pass its results in
 * through handleActivityResult. A successful choice opens OrzSendVideoActivity with the chosen
 * list as an extra, and a failed one shows a toast.
 */
package com.duowan.orz.upload;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.common.utils.DensityUtils;
import com.duowan.orz.R;
import com.duowan.orz.upload.ChooseUploadHelper.ChooseCallback;
import com.duowan.orz.upload.ChooseUploadHelper.ChooseType;
import com.duowan.orz.view.ToastHelper;

import java.io.Serializable;

public class UploadMenuLayout  extends RelativeLayout implements OnClickListener,ChooseCallback{
	
	private static final Object TAG = "UploadMenuLayout";
	/**
	 * Tracks the requested state, set at once by show and hide, not when the animations finish.
	 */
	private boolean show = false;

	// 第三方外链菜单
	private ImageView extLinkMenuView;
	// 本地菜单
	private ImageView localMenuView;
	// 第三方外链菜单动画
	private ValueAnimator extLinkMenuAnimator;
	// 本地菜单动画
	private ValueAnimator localMenuAnimator;
	// 菜单背景
	private View menuBgView;
	// 菜单背景动画
	private ValueAnimator menuBgAnimator;

	private ChooseUploadHelper uploadHelper;

	private Context context;

	/**
	 * Constructor used by layout inflation; the context must be an Activity because initView casts
	 * it.
	 */
	public UploadMenuLayout(Context context,AttributeSet attrs) {
		super(context, attrs);
		
		initView(context);
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	/**
	 * A down touch on the overlay itself hides the menu and returns true, so the rest of that
	 * gesture comes back here. Touches on the icons go to their click listeners instead.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean handled = true;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("--onTouchEvent---ACTION_DOWN");
			hide();
		} else {
			if (event.getAction() == MotionEvent.ACTION_CANCEL
					|| event.getAction() == MotionEvent.ACTION_UP) {
				System.out.println("--onTouchEvent---ACTION_UP");
			}
			handled = super.onTouchEvent(event);
		}

		return handled;
	}

	private void initView(Context context1) {
		context = context1;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this as root attaches the children to this layout, so contentView is the
		// layout itself.
		View contentView = inflater.inflate(R.layout.main_tab_upload_menu_layout, this);
		
		localMenuView = (ImageView) contentView.findViewById(R.id.main_tab_local_menu_iv);
		extLinkMenuView = (ImageView) contentView.findViewById(R.id.main_tab_extlink_menu_iv);
		menuBgView = contentView.findViewById(R.id.main_tab_upload_menu_bg_rl);

		localMenuView.setOnClickListener(this);
		extLinkMenuView.setOnClickListener(this);

		uploadHelper = new ChooseUploadHelper((Activity) context);
		uploadHelper.setCallback(this);

		// 初始化动画
		initAnimators();
	}

	/**
	 * The alpha and 0 to 2.5 scale holders are shared by both icons. The local icon moves to (-63
	 * dp, -88 dp) and the link icon to (+63 dp, -88 dp) over 400 ms with an overshoot, while the
	 * background only fades in over 200 ms.
	 */
	public void initAnimators() {
		PropertyValuesHolder alphaProperty = PropertyValuesHolder.ofFloat(
				"alpha", 0f, 1f);
		PropertyValuesHolder scaleXProperty = PropertyValuesHolder.ofFloat(
				"scaleX", 0f, 2.5f);
		PropertyValuesHolder scaleYProperty = PropertyValuesHolder.ofFloat(
				"scaleY", 0f, 2.5f);

		PropertyValuesHolder localTranslateXProperty = PropertyValuesHolder
				.ofFloat("translationX", 0, -DensityUtils.dip2px(getContext(), 63));
		PropertyValuesHolder localTranslateYProperty = PropertyValuesHolder
				.ofFloat("translationY", 0, -DensityUtils.dip2px(getContext(), 88));

		localMenuAnimator = ObjectAnimator
				.ofPropertyValuesHolder(localMenuView, alphaProperty,
						scaleXProperty, scaleYProperty,
						localTranslateXProperty, localTranslateYProperty)
				.setDuration(400);
		localMenuAnimator.setInterpolator(new OvershootInterpolator(1.5f));

		PropertyValuesHolder extLinkTranslateXProperty = PropertyValuesHolder
				.ofFloat("translationX", 0, DensityUtils.dip2px(getContext(), 63));
		PropertyValuesHolder extLinkTranslateYProperty = PropertyValuesHolder
				.ofFloat("translationY", 0, -DensityUtils.dip2px(getContext(), 88));
		extLinkMenuAnimator = ObjectAnimator
				.ofPropertyValuesHolder(extLinkMenuView, alphaProperty,
						scaleXProperty, scaleYProperty,
						extLinkTranslateXProperty, extLinkTranslateYProperty)
				.setDuration(400);
		extLinkMenuAnimator.setInterpolator(new OvershootInterpolator(1.5f));

		menuBgAnimator = ObjectAnimator.ofPropertyValuesHolder(menuBgView,
				alphaProperty).setDuration(200);
	}

	/**
	 * Only the link icon's animator gets this listener, and only during hide. Its reversed 400 ms
	 * run outlasts the 200 ms background fade, so the layout goes GONE after every part has
	 * finished.
	 */
	private AnimatorListenerAdapter animationListener = new AnimatorListenerAdapter() {
		public void onAnimationCancel(Animator animation) {
			super.onAnimationCancel(animation);
		}

		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			setVisibility(View.GONE);
		}

		public void onAnimationStart(Animator animation) {
			super.onAnimationStart(animation);
		}
	};

	public void show() {
		setVisibility(View.VISIBLE);
		// The listener is dropped before playing forward, or the end of the opening animation
		// would set the layout GONE.
		extLinkMenuAnimator.removeListener(animationListener);
		extLinkMenuAnimator.start();
		localMenuAnimator.start();
		menuBgAnimator.start();
		setShow(true);

	}

	public void hide() {

		setShow(false);
		// Removing before adding keeps the listener registered only once across repeated hides.
		extLinkMenuAnimator.removeListener(animationListener);
		extLinkMenuAnimator.addListener(animationListener);
		extLinkMenuAnimator.reverse();
		localMenuAnimator.reverse();
		menuBgAnimator.reverse();

	}

	@Override
	public void onClick(View v) {
		if (v == localMenuView) {
			uploadHelper.openImageSelector((Activity) context);
			hide();
		} else if (v == extLinkMenuView) {
			uploadHelper.showLinkInputDialog();
			hide();
		}
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		uploadHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onChosen(Object list ,ChooseType chooseType, boolean isAdd) {
		if (isAdd) {
			Intent intent = new Intent();
			intent.setClass(context, OrzSendVideoActivity.class);
			
			if (chooseType == ChooseUploadHelper.ChooseType.EXT_LINK) {
				// The extra keys match those read in OrzSendVideoActivity.loadData, and the cast
				// requires the helper's list to be Serializable.
				intent.putExtra("EXTRA_EXT_LINK_LIST", (Serializable) list);
			} else if (chooseType == ChooseUploadHelper.ChooseType.LOCAL) {
				intent.putExtra("EXTRA_LOCAL_URI_LIST", (Serializable) list);
			}

			context.startActivity(intent);
		} else {
			if (chooseType == ChooseUploadHelper.ChooseType.EXT_LINK) {
				ToastHelper.error("解析外链失败");
			} else if (chooseType == ChooseUploadHelper.ChooseType.LOCAL) {
				ToastHelper.error("选择本地视频失败");
			}
		}
		
	}

}
