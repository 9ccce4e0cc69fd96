package com.zenrirel.yituan.tool;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DimensUtils {

    public static int dipToPx(Context context, float dp) {
        // Adding 0.5 rounds positive values to the nearest pixel; for example, 3 dp at density 1.5
        // gives 4.5 + 0.5, so 5 pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
