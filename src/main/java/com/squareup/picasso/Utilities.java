/*
 * Renders Drawables into new ARGB_8888 bitmaps sized from Picasso's icon size and inner size. The
 * plain overload draws the icon straight onto the full icon-size square. The masked overload first
 * has getMaskedIcon draw the icon and cut it with an optional mask. It then scales that result to
 * the inner size and centres it over the optional background, with the optional foreground on top.
 * The static canvas and bounds rectangle are shared, so both public methods hold the sCanvas lock,
 * and getMaskedIcon is only reached from inside that lock. Each drawable's own bounds are saved
 * and restored, so callers see them unchanged.
 */
package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

public final class Utilities {
    private static final String TAG = "Picasso.Utilities";
    private static boolean DEBUG = false;

    /**
     * Scratch copy of a drawable's bounds. It is shared by every method here, so it is only safe
     * under the sCanvas lock.
     */
    private static final Rect sOldBounds = new Rect();
    private static final Canvas sCanvas = new Canvas();

    static {
        // On every draw through the shared canvas, dithering is cleared and bitmap filtering is
        // set, so scaled bitmaps are smoothed.
        sCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG,
                Paint.FILTER_BITMAP_FLAG));
    }

    /**
     * Draws the icon centered into a new bitmap of the icon size.
     */
    public static Bitmap createIconBitmap(Drawable icon, Context context, final Request request) {
        synchronized (sCanvas) { // we share the statics :-(
            if (DEBUG) Log.d(TAG, "createIconBitmap");

            int width = Picasso.getmIconSize();
            int height = Picasso.getmIconSize();
            int textureWidth = Picasso.getmIconSize();
            int textureHeight = Picasso.getmIconSize();
            if (DEBUG) Log.d(TAG, "width: " + width);
            if (DEBUG) Log.d(TAG, "height: " + height);
            if (DEBUG) Log.d(TAG, "textureWidth: " + textureWidth);
            if (DEBUG) Log.d(TAG, "textureHeight: " + textureHeight);

            final Bitmap bitmap = Bitmap.createBitmap(textureWidth, textureHeight,
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = sCanvas;
            // Rebinding the shared canvas to the new bitmap makes it the draw target; this is why
            // the whole method must hold the lock.
            canvas.setBitmap(bitmap);

            // Since width equals textureWidth here, left and top are always 0 and the icon fills
            // the whole bitmap.
            final int left = (textureWidth - width) / 2;
            final int top = (textureHeight - height) / 2;
            if (DEBUG) Log.d(TAG, "left: " + left);
            if (DEBUG) Log.d(TAG, "top: " + top);
            sOldBounds.set(icon.getBounds());
            icon.setBounds(left, top, left + width, top + height);
            icon.draw(canvas);
            icon.setBounds(sOldBounds);
            return bitmap;
        }
    }

    /**
     * Masks the icon, scales it to the inner size and draws it centered between
     * the optional background and foreground bitmaps.
     */
    public static Bitmap createIconBitmap(Drawable defaulticon, Context context, Bitmap background,
                                          Bitmap foreground, Bitmap iconmask, final Request request) {
        synchronized (sCanvas) { // we share the statics :-(
            if (DEBUG) Log.d(TAG, "createIconBitmap " + background);

            int width = Picasso.getmInnerSize();
            int height = Picasso.getmInnerSize();
            int textureWidth = Picasso.getmIconSize();
            int textureHeight = Picasso.getmIconSize();
            if (DEBUG) Log.d(TAG, "width: " + width);
            if (DEBUG) Log.d(TAG, "height: " + height);
            if (DEBUG) Log.d(TAG, "textureWidth: " + textureWidth);
            if (DEBUG) Log.d(TAG, "textureHeight: " + textureHeight);
            Bitmap iconBitmap = getMaskedIcon(defaulticon, iconmask, background, request);
            // The masked bitmap is icon-size, so this shrinks it to the inner size before it is
            // placed on the larger texture.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(iconBitmap, width, height, true);
            final Bitmap bitmap = Bitmap.createBitmap(textureWidth, textureHeight,
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = sCanvas;
            canvas.setBitmap(bitmap);

            // This centres the inner square, for example an icon size of 96 and an inner size of
            // 80 give left = top = 8.
            final int left = (textureWidth - width) / 2;
            final int top = (textureHeight - height) / 2;

            if (DEBUG) Log.d(TAG, "backBitmap: " + background);
            if (background != null){
                // Background and foreground are drawn at the origin without scaling, so they cover
                // the texture only as far as their own size reaches.
                canvas.drawBitmap(background, 0f, 0f, null);
            }
            canvas.drawBitmap(scaledBitmap, left, top, null);
            if (foreground != null){
                canvas.drawBitmap(foreground, 0f, 0f, null);
            }

            // Only the scaled copy is recycled here; the returned bitmap stays live for the
            // caller.
            scaledBitmap.recycle();
            return bitmap;
        }
    }

    /**
     * Draws the icon onto an icon-size bitmap with its own canvas. If a mask is given, the icon is
     * first drawn at the centred inner size and then masked with DST_IN. That keeps icon pixels
     * only where the mask is opaque, scaled by the mask's alpha. Without a mask, the icon is drawn
     * at full icon size and left unmasked. It writes the shared sOldBounds, so it relies on its
     * caller's lock.
     */
    private static Bitmap getMaskedIcon(Drawable defaulticon, Bitmap iconmask, Bitmap background,
                                        final Request request) {
        if (DEBUG) Log.d(TAG, "getMaskedIcon: " + iconmask);
        int width = Picasso.getmIconSize();
        int height = Picasso.getmIconSize();

        if (iconmask != null){
            width = Picasso.getmInnerSize();
            height = Picasso.getmInnerSize();
        }

        if (DEBUG) Log.d(TAG, "iconwidth: " + width);
        if (DEBUG) Log.d(TAG, "iconheight: " + height);
        int textureWidth = Picasso.getmIconSize();
        int textureHeight = Picasso.getmIconSize();
        if (DEBUG) Log.d(TAG, "textureWidth: " + textureWidth);
        if (DEBUG) Log.d(TAG, "textureHeight: " + textureHeight);
        Bitmap iconBitmap = Bitmap.createBitmap(textureWidth, textureHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(iconBitmap);

        int left = (textureWidth - width) / 2;
        int top = (textureHeight - height) / 2;
        if (DEBUG) Log.d(TAG, "left: " + left);
        if (DEBUG) Log.d(TAG, "top: " + top);
        sOldBounds.set(defaulticon.getBounds());
        defaulticon.setBounds(left, top, left + width, top + height);
        defaulticon.draw(canvas);
        defaulticon.setBounds(sOldBounds);

        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        if (iconmask != null) {
            // The mask is drawn at the origin unscaled, so it is expected to line up with the
            // icon-size texture.
            canvas.drawBitmap(iconmask, 0, 0, maskPaint);
        }

        if (DEBUG) Log.d(TAG, "iconBitmap: " + iconBitmap);
        return iconBitmap;
    }
}
