// Stands in for com.duowan.common.utils.ScreenUtils (Duowan common library): dp to pixel conversion.
package com.duowan.common.utils;

import android.content.Context;

public class ScreenUtils {

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }
}
