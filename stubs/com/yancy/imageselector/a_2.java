// Stand-in for the yancy ImageSelector fork's ImageSelector (obfuscated com.yancy.imageselector.a, named a_2 by callers).
package com.yancy.imageselector;

import android.app.Activity;

/**
 * Opens the picker; the chosen files come back to the activity's onActivityResult with request code
 * 1002 and the extras select_result (ArrayList of paths) and select_type (1 images, 2 videos).
 */
public final class a_2 {
    public static final int IMAGE_REQUEST_CODE = 1002;

    private a_2() {
    }

    /** open */
    public static void a(Activity activity, ImageConfig config) {
        ImageSelectorActivity.start(activity, config, IMAGE_REQUEST_CODE);
    }
}
