/*
 * Loads fonts/monkey.ttf from assets the first time it is needed and keeps it in a static field
 * shared by the single enum constant. If loading fails, the field stays null, the TextView keeps
 * its typeface, and the next call tries again.
 */
package com.duowan.orz.danmaku;

import android.graphics.Typeface;
import android.widget.TextView;

public enum  TypeFaceUtils {

    TYPEFACE;

    protected static Typeface typeface = null;

    public void applyTo(TextView textView){
        if(typeface==null){
            try {
            	typeface = Typeface.createFromAsset(textView.getContext().getAssets(),"fonts/monkey.ttf");
            } catch (Exception e) {
                //Nothing to do
            }
        }
        if(typeface != null){
            textView.setTypeface(typeface);
        }
    }

}
