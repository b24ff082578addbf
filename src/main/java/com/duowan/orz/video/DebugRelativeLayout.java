package com.duowan.orz.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * While a view is set (the curtain, when it is open), a gesture that starts on it goes to it
 * first, in its own coordinates; in full screen every gesture goes to it.
 */
public class DebugRelativeLayout extends RelativeLayout {
    private View view;
    private boolean fullScreen;
    private boolean forwarding;

    public DebugRelativeLayout(Context context) {
        super(context);
    }

    public DebugRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (view != null && view.getVisibility() == VISIBLE) {
            int[] own = new int[2];
            int[] target = new int[2];
            getLocationOnScreen(own);
            view.getLocationOnScreen(target);
            float x = ev.getX() + own[0] - target[0];
            float y = ev.getY() + own[1] - target[1];
            // a gesture goes where its first touch went
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                forwarding = fullScreen || (x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight());
            }
            if (forwarding) {
                MotionEvent event = MotionEvent.obtain(ev);
                event.setLocation(x, y);
                boolean handled = view.dispatchTouchEvent(event);
                event.recycle();
                return handled;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
