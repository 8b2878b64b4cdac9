/*
 * Stand-in for AndroidAutoSize's AutoSizeUtils, which no registry here serves: written here from
 * its callers, only the member they call.
 */
package me.jessyan.autosize.utils;

import android.content.Context;
import android.util.TypedValue;

public class AutoSizeUtils {

    /** Converts dp to pixels with the context's display metrics. */
    public static int dp2px(Context context, float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
