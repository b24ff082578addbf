package com.duowan.orz.upload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The upload button of the main tab bar (main_tab_upload_iv); MainActivity opens the upload menu
 * from its click.
 */
public class UploadAnimImageView extends ImageView {

    public UploadAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
