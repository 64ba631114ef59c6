// Stand-in for the renamed copy (package .lib) of android-observablescrollview: hands on to the served
// com.github.ksoichiro.android.observablescrollview classes (aar 1.6.0).
package com.github.ksoichiro.android.observablescrollview.lib;

import android.view.View;

public final class ScrollUtils {
    private ScrollUtils() {
    }

    /** value limited to [minValue, maxValue]. */
    public static float getFloat(float value, float minValue, float maxValue) {
        return com.github.ksoichiro.android.observablescrollview.ScrollUtils.getFloat(value, minValue, maxValue);
    }

    /** baseColor with its alpha set to alpha (0..1). */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        return com.github.ksoichiro.android.observablescrollview.ScrollUtils.getColorWithAlpha(alpha, baseColor);
    }

    /** Runs runnable once, at the view's next global layout. */
    public static void addOnGlobalLayoutListener(View view, Runnable runnable) {
        com.github.ksoichiro.android.observablescrollview.ScrollUtils.addOnGlobalLayoutListener(view, runnable);
    }
}
