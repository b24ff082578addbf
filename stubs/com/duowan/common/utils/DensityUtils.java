// Stands in for com.duowan.common.utils.DensityUtils (Duowan common library): dp to pixel conversion.
package com.duowan.common.utils;

import android.content.Context;

public class DensityUtils {

    // Callers use four names for the same conversion; the int forms round to the nearest pixel.

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp2px(context, dp) + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}
