/*
 * Converts dp to whole pixels with the screen's density factor, rounding to nearest: 10 dp at
 * density 2.75 is 27.5, which rounds to 28.
 */
package speedtest.networksecurity.internetspeedbooster.common.util;

import android.content.Context;

public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
