// Stand-in for the yancy ImageSelector fork's ImageLoader (com.yancy.imageselector), as the app's loader implements it.
package com.yancy.imageselector;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * How the picker shows a file's thumbnail; the app supplies it.
 */
public interface ImageLoader {
    /** displayImage */
    void a(Context context, String path, SimpleDraweeView view);

    /** displayRoundImage */
    void b(Context context, String path, SimpleDraweeView view);

    /** pause loading (while the list flings) */
    void a();

    /** resume loading */
    void b();
}
