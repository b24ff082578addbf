/*
 * Builds a custom action bar as a RelativeLayout with a one-line centered title, a back button on
 * the left that finishes the hosting Activity, a bottom divider and a full-size press overlay that
 * starts hidden. Callers can replace the left slot with an icon button or the right slot with a
 * text button. leftView and rightView track what sits in each slot, so the old view is removed
 * before the new one is added. Title text and color, and the overlay's visibility and click
 * listener, can be changed after construction.
 */
package com.duowan.orz.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.common.utils.DensityUtils;
import com.duowan.orz.R;

public class OrzActionbar extends RelativeLayout {
	private View leftView; // 包括文字按钮和Icon按钮
	private TextView titleView; // 标题
	private View rightView; // 右侧按钮
	private View overlayView; // Action Bar上的蒙层
	/**
	 * The field initializer runs before the constructor body calls initView, so this is true
	 * there. It is read only during initView, so changing it later does not add or remove the
	 * divider.
	 */
	private boolean showDivider = true;

	public OrzActionbar(Context context) {
		super(context);
		initView(context, null);
	}

	public OrzActionbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public OrzActionbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	private void initView(final Context context, AttributeSet attrs) {
		titleView = new TextView(context);
		titleView.setTextColor(0xff333333);
		titleView.setLines(1);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(18);
		titleView.setEllipsize(TextUtils.TruncateAt.END);

		// Full width with CENTER_IN_PARENT centers the text on the whole bar, not on the space
		// between the side buttons. The larger left padding (four orz_10 units against two) keeps
		// long titles clear of the back button before they are ellipsized.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		int padding = getResources().getDimensionPixelOffset(R.dimen.orz_10);
		titleView.setPadding(padding * 4, 0, padding * 2, 0);

		addView(titleView, params);

		ImageView imageLeftView = new ImageView(context);
		imageLeftView.setBackgroundResource(R.drawable.orz_icon_bg_selector);
		int pad = (int) DensityUtils.dpToPx(context, 11);
		imageLeftView.setPadding(pad, pad, pad, pad);

		imageLeftView.setImageResource(R.mipmap.orz_actionbar_return_ic);
		// The button is a square whose side equals the bar height.
		int h = getResources().getDimensionPixelOffset(R.dimen.orz_actionbar_height);
		params = new RelativeLayout.LayoutParams(h, h);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		imageLeftView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an Activity context can be finished; with any other context the click does
				// nothing.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
		addView(imageLeftView, params);
		// Recorded as leftView so that a later addLeftIcon replaces this default back button.
		leftView = imageLeftView;

		setBackgroundResource(R.color.colorActionbar);


		if (showDivider) {
			View view = new View(context);
			view.setBackgroundColor(Color.parseColor("#ededed"));
			// The height is 2 raw pixels, not dp, so the line's visible thickness varies with
			// screen density.
			RelativeLayout.LayoutParams paramsDivider = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
			paramsDivider.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			addView(view, paramsDivider);
		}

		// 蒙层
		overlayView = new View(context);
		overlayView.setBackgroundResource(R.color.common_pressed);
		overlayView.setVisibility(View.GONE);
		// Added after the title, back button and divider, so it draws above them. Buttons added
		// later through addRightText or addLeftIcon come after it in child order and draw above
		// it.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(overlayView, lp);
	}

	/**
	 * 设置标题
	 *
	 * @param resid
	 */
	public void setTitle(int resid) {
		if (titleView != null) {
			titleView.setText(resid);
		}
	}

	public void setTitle(CharSequence text) {
		if (titleView != null) {
			titleView.setText(text);
		}
	}

	/**
	 * 设置标题颜色
	 *
	 * @param color
	 */
	public void setTitleTextColor(int color) {
		if (titleView != null) {
			titleView.setTextColor(color);
		}
	}

	public void addRightText(String text, OnClickListener listener) {
		addTextButton(text, listener, false);
	}

	private void addTextButton(String text, OnClickListener listener, boolean isLeft) {
		// Empty or null text returns before anything is removed, so the button already in that
		// slot stays.
		if (TextUtils.isEmpty(text))
			return;

		TextView txtTextView = new TextView(getContext());
		txtTextView.setText(text);
		txtTextView.setTextSize(15);
		txtTextView.setTextColor(0xFF333333);
		txtTextView.setClickable(true);
		int paddingValue = getResources().getDimensionPixelOffset(R.dimen.orz_actionbar_text_padding);
		txtTextView.setBackgroundResource(R.drawable.orz_icon_bg_selector);
		txtTextView.setPadding(paddingValue, 0, paddingValue, 0);
		txtTextView.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// The only caller, addRightText, passes false, so in practice the right-slot branch runs.
		if (isLeft) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			removeLeftView();
			leftView = txtTextView;
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			removeRightView();
			rightView = txtTextView;
		}
		txtTextView.setOnClickListener(listener);
		addView(txtTextView, params);
	}

	public void addLeftIcon(int resId, OnClickListener l) {
		Drawable iconDrawable = getResources().getDrawable(resId);
		addIconButton(iconDrawable, l, true);
	}

	private void addIconButton(Drawable iconDrawable, OnClickListener listener, boolean isLeft) {
		// A null drawable returns early and leaves the current left view in place.
		if (iconDrawable == null)
			return;
		ImageView iconView = new ImageView(getContext());
		iconView.setClickable(true);
		iconView.setImageDrawable(iconDrawable);
		int paddingValue = getResources().getDimensionPixelOffset(R.dimen.orz_actionbar_icon_padding);
		int barHeight = getResources().getDimensionPixelOffset(R.dimen.orz_actionbar_height);
		iconView.setBackgroundResource(R.drawable.orz_icon_bg_selector);
		iconView.setOnClickListener(listener);

		// The width equals the bar height, the same as the default back button's side.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(barHeight, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		iconView.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);

		if (isLeft) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			removeLeftView();
			leftView = iconView;
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			removeRightView();
			rightView = iconView;
		}

		addView(iconView, params);
	}

	public void removeLeftView() {
		// This only detaches the view; the field still holds it, so getLeftView keeps returning it
		// until a new left view is added.
		if (leftView != null) {
			removeView(leftView);
		}
	}

	public void removeRightView() {
		if (rightView != null) {
			removeView(rightView);
		}
	}

	public View getLeftView() {
		return leftView;
	}

	public View getRightView() {
		return rightView;
	}

	public void setOverlayViewOnClickListener(OnClickListener listener) {
		overlayView.setOnClickListener(listener);
	}

	public void setOverlayVisibility(boolean visible) {
		// When visible, the overlay covers the whole bar. Once it has a click listener it takes
		// touches meant for the title and the back button beneath it.
		if (visible) {
			overlayView.setVisibility(View.VISIBLE);
		} else {
			overlayView.setVisibility(View.GONE);
		}
	}


}
