package com.duowan.orz.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Lies over the view given to setView (same bounds). Touches that its children do not take go on to
 * that view.
 */
public class DebugLinearLayout extends LinearLayout {
    private View view;

    public DebugLinearLayout(Context context) {
        super(context);
    }

    public DebugLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (view != null) {
            return view.dispatchTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
