/*
 * Adds no behaviour of its own: each constructor passes its arguments to PtrClassicFrameLayout, so
 * the frame can be inflated from XML or built in code.
 */
package com.duowan.orz.view.ptr;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * The app's pull-to-refresh frame: ultra-ptr's frame with its default header.
 */
public class OrzPtrFrameLayout extends PtrClassicFrameLayout {

    public OrzPtrFrameLayout(Context context) {
        super(context);
    }

    public OrzPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrzPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
