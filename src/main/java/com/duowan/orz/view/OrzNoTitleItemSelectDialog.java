/*
 * Shows a full-window list dialog of selectable rows and reports the chosen row to a callback. The
 * constructor inflates the layout, hides its title view and makes touches that reach the window's
 * decor view dismiss the dialog. showTitledItems then builds one 50dp row per SelectItem, each
 * with an optional icon, a label indented past a 50dp icon column, and a divider under every row
 * but the last. Clicking a row passes the SelectItem stored as its tag to the callback, then
 * dismisses the dialog.
 */
package com.duowan.orz.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.bibaselib.util.Callbacks;
import com.duowan.orz.R;

public class OrzNoTitleItemSelectDialog<T> extends Dialog implements View.OnTouchListener {
	/**
	 * Assigned only here, so touches that reach the decor view always dismiss.
	 */
	private boolean dismissOnTouch = true;
	private Callbacks.Callback<T, Void> callback;

	public enum ViewType {
        NORMAL, OPT
    }

	public static class SelectItem {
		/**
		 * A value of 0 or less means the row gets no icon.
		 */
		public int iconRes;
		public String label;
		public int value;
		public ViewType type;
	}

	private TextView titleView;
	private LinearLayout contentLayout;

	public OrzNoTitleItemSelectDialog(Context context) {
		super(context, R.style.orz_dialog);

		setContentView(R.layout.dialog_item_select);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		titleView = (TextView) findViewById(R.id.title);
		// showTitledItems sets this view's text but never its visibility, so a title stays hidden.
		titleView.setVisibility(View.GONE);

		Window window = getWindow();
		// A listener on the decor view sees touches that no clickable row consumes, such as taps
		// outside the list; onTouch dismisses on those.
		window.getDecorView().setOnTouchListener(this);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
	}

	public void showItems(SelectItem[] items, Callbacks.Callback<T, Void> onItemSelectedCallback) {
		showTitledItems(null, items, onItemSelectedCallback);
	}

	public void showTitledItems(String title, SelectItem[] items, Callbacks.Callback<T, Void> onItemSelectedCallback) {
		// Replaces any earlier callback. Rows are appended to contentLayout without clearing, so a
		// second call adds to the rows already there.
		callback = onItemSelectedCallback;

		titleView.setText(title);

		int btnHeight = dpToPx(50);

		Drawable dummyDrawable = getContext().getResources().getDrawable(R.mipmap.orz_dialog_input_arrow);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.orz_dialog_input_arrow, options);
		dummyDrawable.setBounds(0, 0, options.outWidth, options.outHeight);

		for (int i = 0; i < items.length; i++) {
			RelativeLayout relativeLayout = new RelativeLayout(getContext());
			relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, btnHeight));
			relativeLayout.setBackgroundResource(R.drawable.orz_comm_list_item_selector);
			relativeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Object obj = v.getTag();
					if (callback != null) {
						// The tag is the SelectItem itself and the cast is unchecked, so T must be
						// SelectItem or a supertype for the callback to use it.
						callback.callback((T) obj);
					}
					// Dismisses even when no callback was given.
					dismiss();
				}
			});
			relativeLayout.setTag(items[i]);

			if (items[i].iconRes > 0) {
				Drawable itemIcon = getContext().getResources().getDrawable(items[i].iconRes);
				options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// inJustDecodeBounds reads only the bitmap size, which then sets the drawable
				// bounds and the centering margin without decoding pixels.
				BitmapFactory.decodeResource(getContext().getResources(), items[i].iconRes, options);
				itemIcon.setBounds(0, 0, options.outWidth, options.outHeight);

				// 图标在左侧50dp区域内水平居中
				int iconLeft = (dpToPx(50) - options.outWidth) / 2;

				ImageView imageView = new ImageView(getContext());
				imageView.setImageDrawable(itemIcon);

				RelativeLayout.LayoutParams iParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				iParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				iParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

				// With 50dp at 150 px and a 60 px wide icon, iconLeft is (150 - 60) / 2 = 45 px on
				// each side. An icon wider than 150 px gives a negative margin.
				iParam.setMargins(iconLeft, 0, iconLeft, 0);
				imageView.setPadding(5, 5, 5, 5);

				relativeLayout.addView(imageView, iParam);
			}

			TextView itemTextView = new TextView(getContext());
			itemTextView.setText(items[i].label);

			RelativeLayout.LayoutParams tParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					btnHeight);
			tParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

			// The label always starts 50dp in, whether or not the row has an icon, so labels line
			// up across rows.
			int textLeft = dpToPx(50);
			tParam.setMargins(textLeft, 0, 0, 0);

			if (items[i].type == ViewType.OPT) {
				itemTextView.setTextColor(0xff999999);
			} else {
				itemTextView.setTextColor(0xff333333);
			}

			itemTextView.setTextSize(18);
			itemTextView.setGravity(Gravity.CENTER_VERTICAL);
			relativeLayout.addView(itemTextView, tParam);

			// Skipped for the last row so no line sits under the final item.
			if (i < items.length - 1) {

				RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
				View view = new View(getContext());
				view.setBackgroundColor(0xffe6e6e6);
				lineParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

				relativeLayout.addView(view, lineParam);
			}

			contentLayout.addView(relativeLayout);
		}
	}

	protected int dpToPx(int dp) {
		// The int cast truncates toward zero; for example, 50dp at density 1.5 gives exactly 75
		// px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes the touch after dismissing.
		if (dismissOnTouch) {
			dismiss();
			return true;
		}

		return false;
	}
}
