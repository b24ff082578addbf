// Stands in for com.duowan.common.utils.DensityHelper (Duowan common library): dp to pixel conversion.
package com.duowan.common.utils;

import android.content.Context;

public class DensityHelper {

    public static int dipToPixels(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
