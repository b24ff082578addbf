/*
 * Builds a custom-layout dialog with an optional title and message, a cancel and an OK button and
 * two dividers, and sizes it as a fraction of the screen width when constructed. Each setter
 * changes one view and returns the helper, so calls can be chained before show. Both buttons
 * dismiss the dialog first and then report to the single listener held in onClickListener, passing
 * 0 for OK and 1 for cancel as the which argument. show does nothing once the activity is
 * finishing.
 */
package com.duowan.orz.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.duowan.orz.R;

public class AlertDialogHelper {

	private Dialog dialog;
	private Activity activity;

	private TextView titleText;
	private TextView messageText;

	private Button cancelButton;
	private Button okButton;
	private View firstDivider;
	private View secondDivider;

	private DialogInterface.OnClickListener onClickListener;

	public AlertDialogHelper(Activity activity) {
		dialog = new Dialog(activity, R.style.orz_dialog);

		this.activity = activity;

		dialog.setContentView(R.layout.orz_alert_dialog_layout);
		int orientation = activity.getResources().getConfiguration().orientation;

		// Square and undefined orientations count as portrait, so only a landscape configuration
		// gets the narrower dialog.
		boolean isPortrait = true;
		switch (orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			isPortrait = true;
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			isPortrait = false;
			break;
		case Configuration.ORIENTATION_SQUARE:
		case Configuration.ORIENTATION_UNDEFINED:
			isPortrait = true;
			break;
		}

		firstDivider = (View) dialog
				.findViewById(R.id.box_alert_dialog_divider1_v);
		secondDivider = (View) dialog
				.findViewById(R.id.box_alert_dialog_divider2_v);

		DisplayMetrics dm = new DisplayMetrics();
		dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Width is a share of the display width: on a 1080 px wide screen, portrait gives 864 px
		// and landscape gives 540 px.
		if (isPortrait) {
			params.width = (int) (dm.widthPixels * 0.8);
		} else {
			params.width = (int) (dm.widthPixels * 0.5);
		}

		// Writing the params back is what applies the new width to the window.
		dialog.getWindow().setAttributes(params);

		titleText = (TextView) dialog.findViewById(R.id.box_alert_dialog_title_tv);
		messageText = (TextView) dialog.findViewById(R.id.box_alert_dialog_message_tv);
		
		// Lets links inside the message text respond to clicks.
		messageText.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Title and message start hidden and only appear when a setter supplies content.
		titleText.setVisibility(View.GONE);
		messageText.setVisibility(View.GONE);

		cancelButton = (Button) dialog.findViewById(R.id.box_alert_dialog_cannel_btn);
		okButton = (Button) dialog.findViewById(R.id.box_alert_dialog_ok_btn);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onClickListener != null) {
					onClickListener.onClick(dialog, 1);
				}
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onClickListener != null) {
					onClickListener.onClick(dialog, 0);
				}
			}
		});

	}

	public AlertDialogHelper setTitle(CharSequence title) {
		titleText.setText(title);
		titleText.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialogHelper setMessage(CharSequence message) {
		// A null or empty message is ignored, so the message view stays as it was, which is hidden
		// unless an earlier call set it.
		if(!TextUtils.isEmpty(message)){
			messageText.setText(message);
			messageText.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public AlertDialogHelper setOkText(CharSequence text) {
		okButton.setText(text);
		return this;
	}

	public AlertDialogHelper setCancelText(CharSequence text) {
		cancelButton.setText(text);
		return this;
	}

	
	public AlertDialogHelper setTitleRes(int titleRes) {
		titleText.setText(titleRes);
		titleText.setVisibility(View.VISIBLE);
		return this;
	}
	
	public AlertDialogHelper setTitleColor(int color){
		titleText.setTextColor(color);
		return this;
	}
	
	public AlertDialogHelper setOkBackground(int res){
		okButton.setBackgroundResource(res);
		return this;
	}
	
	/**
	 * A zero height or a zero color leaves that part unchanged; the height value goes to the first
	 * divider's width and to the second divider's height.
	 */
	public AlertDialogHelper setDividerStyle(int color, int height){
		if(height!=0){
			firstDivider.getLayoutParams().width=height;
			secondDivider.getLayoutParams().height=height;
		}
		if(color!=0){
			firstDivider.setBackgroundColor(color);
			secondDivider.setBackgroundColor(color);
		}
		return this;
	}
	
	public AlertDialogHelper setButtonListener(DialogInterface.OnClickListener onClickListener){
		this.onClickListener = onClickListener;
		return this;
	}
	
	/**
	 * One-button mode hides cancel and the first divider; both branches set the same OK background
	 * drawable.
	 */
	public AlertDialogHelper setSingleButton(boolean singleButton)
	{
		if(singleButton)
		{
			cancelButton.setVisibility(View.GONE);
			firstDivider.setVisibility(View.GONE);
			okButton.setBackgroundResource(R.drawable.orz_dialog_bottom_btn_bg_selector);
			
		}
		else
		{
			cancelButton.setVisibility(View.VISIBLE);
			firstDivider.setVisibility(View.VISIBLE);
			okButton.setBackgroundResource(R.drawable.orz_dialog_bottom_btn_bg_selector);
		}
		return this;
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void show() {
		// Skipping a finishing activity keeps the dialog from being attached to a window that is
		// going away.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		dialog.show();
	}
	
	public void setCancelableOnTouchOutside(boolean isCancel){
		dialog.setCanceledOnTouchOutside(isCancel);
	}

	public void dismiss() {
		dialog.dismiss();
	}

}
