/*
 * Remembers a child's last request to block touch interception, and for events with two or more
 * pointers lifts that block during dispatch and then puts it back, so the pager still sees
 * multi-touch events.
 */
package com.duowan.orz.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MultiTouchViewPager extends ViewPager {
    private boolean interceptDisabled;

    public MultiTouchViewPager(Context context) {
        super(context);
        interceptDisabled = false;
    }

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        interceptDisabled = false;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Recorded before delegating so dispatchTouchEvent knows whether a block is in force.
        interceptDisabled = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        if ((ev.getPointerCount() > 1) && interceptDisabled) {
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return handled;
        }
        return super.dispatchTouchEvent(ev);
    }
}
