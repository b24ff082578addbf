// Stands in for com.duowan.common.utils.DensityHelper (Duowan common library): dp to pixel conversion.
package com.duowan.common.utils;

import android.content.Context;

public class DensityHelper {

    public static int dipToPixels(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }
}
