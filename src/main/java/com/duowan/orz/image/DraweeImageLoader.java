/*
 * Static helpers that show an image in a SimpleDraweeView through the shared FrescoLoader; the
 * String overload parses the address into a Uri first.
 */
package com.duowan.orz.image;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.duowan.orz.utils.FrescoLoader;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 显示图片
 */
public final class DraweeImageLoader {
    public static void load(@NonNull String url, @NonNull SimpleDraweeView img) {
        load(Uri.parse(url), img);
    }

    public static void load(@NonNull Uri uri, @NonNull SimpleDraweeView img) {
        FrescoLoader.getInstance().displayImage(img, uri);
    }
}
