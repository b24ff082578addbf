/*
 * Adapts the image selector's ImageLoader interface to Glide, loading the given path into the
 * target ImageView.
 */
package com.duowan.orz.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yancy.imageselector.ImageLoader;

public class GlideLoader implements ImageLoader {
    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).a().into(imageView);
    }
}
