package com.duowan.orz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.duowan.orz.R;

/**
 * On/off switch of the settings rows. A tap flips it and tells the listener; setOn only shows a
 * value (the stored one) without telling it. The state is the view's selected state, which picks
 * the track colour; a white knob sits at the right when on and at the left when off.
 */
public class SwitchView extends View {

	public interface OnSwitchListener {
		void onSwitchChanged(SwitchView view, boolean isOn);
	}

	private boolean on;
	private OnSwitchListener listener;
	private Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.orz_switch_track_selector);
		knobPaint.setColor(Color.WHITE);
		setClickable(true);
	}

	public void setOn(boolean on) {
		this.on = on;
		setSelected(on);
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		setOn(!on);
		if (listener != null) {
			listener.onSwitchChanged(this, on);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content takes the track's own size (orz_switch_width × orz_switch_height).
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 2f;
		float inset = getResources().getDimension(R.dimen.orz_switch_knob_inset);
		float centerX = on ? getWidth() - radius : radius;
		canvas.drawCircle(centerX, radius, radius - inset, knobPaint);
	}
}
