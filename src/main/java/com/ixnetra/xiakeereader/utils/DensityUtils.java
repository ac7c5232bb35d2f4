/*
 * Converts dp to whole pixels, rounding half up: 10.3dp at density 1.5 is 15.45, plus 0.5 gives
 * 15.
 */
package com.ixnetra.xiakeereader.utils;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
