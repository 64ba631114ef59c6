/*
 * Copies the bitmap's pixels into an int array, blurs them with a GaussianFilter at the given
 * radius, and builds a new ARGB_8888 bitmap of the same size from the result.
 */
package com.home.mega.launcher.util;

import android.graphics.Bitmap;

public class NewEffects {


    public static Bitmap applyGaussianBlur(Bitmap src, float radius) {

        // A null source gives null rather than an exception.
        if (src == null) {
            return  null;
        }

        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        GaussianFilter filter = new GaussianFilter();
        filter.setRadius(radius);

        int[] blurredPixel = filter.filter(pixels, src.getWidth(), src.getHeight());
        return Bitmap.createBitmap(blurredPixel, src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
    }
}
