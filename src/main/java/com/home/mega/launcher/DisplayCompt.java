/*
 * Fills the smallest and largest size points, using the platform range on API 16 and above. Older
 * releases report no range, so both points get the current display size: by getSize from API 13,
 * or by width and height before that.
 */
package com.home.mega.launcher;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

@SuppressLint({"NewApi"})
public class DisplayCompt {
    public static void getCurrentSizeRange(Display display, Point smallestSize, Point largestSize) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            display.getCurrentSizeRange(smallestSize, largestSize);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(smallestSize);
            display.getSize(largestSize);
        } else {
            smallestSize.x = display.getWidth();
            smallestSize.y = display.getHeight();
            largestSize.x = display.getWidth();
            largestSize.y = display.getHeight();
        }
    }
}
