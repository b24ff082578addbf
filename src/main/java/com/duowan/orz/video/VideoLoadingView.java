package com.duowan.orz.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The loading picture shown over the video while it buffers.
 */
public class VideoLoadingView extends ImageView {

    public VideoLoadingView(Context context) {
        super(context);
    }

    public VideoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
