// Stands in for com.duowan.common.utils.DisplayHelper (Duowan common library): display metrics and dp to pixels.
package com.duowan.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayHelper {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dpToPx(Context context, int dp) {
        return DensityUtils.dip2px(context, dp);
    }

    /** dp scaled by the display density, in pixels. */
    public static int scale(Context context, int dp) {
        return dpToPx(context, dp);
    }
}
