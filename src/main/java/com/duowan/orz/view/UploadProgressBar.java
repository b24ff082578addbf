package com.duowan.orz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress (0..100) of the upload dialog; its layout gives the horizontal style.
 */
public class UploadProgressBar extends ProgressBar {

    public UploadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
