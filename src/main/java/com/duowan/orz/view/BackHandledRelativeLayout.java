/*
 * A RelativeLayout that lets a subclass swallow the back key before the input method sees it, by
 * overriding shouldConsumeBack; the hook returns false here, so back passes through.
 */
package com.duowan.orz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class BackHandledRelativeLayout extends RelativeLayout {

	public BackHandledRelativeLayout(Context context) {
        super(context);
    }

    public BackHandledRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackHandledRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    protected boolean shouldConsumeBack(){
    	return false;
    }
    
    
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
    	boolean consumeBack = false;

        // Only the key-up of back consults the hook; the key-down always goes on to normal
        // dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            consumeBack = shouldConsumeBack();
        }

        return consumeBack || super.dispatchKeyEventPreIme(event);
    }

}
