// Stands in for com.duowan.common.utils.DensityUtil (Duowan common library): dp to pixel conversion.
package com.duowan.common.utils;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
