/*
 * A Drawable that scales one bitmap into its bounds with a filtering paint and writes only that
 * bitmap to a Parcel, so CREATOR can rebuild it. Its alpha and color filter live on the paint, so
 * they apply to every draw but are not part of the parcel.
 */
package com.home.mega.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Draws a bitmap into its bounds; it can be kept in a Bundle.
 */
public class FastBitmapDrawable extends Drawable implements Parcelable {
    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public FastBitmapDrawable(Bitmap bitmap) {
        mBitmap = bitmap;
        // Bounds start at the bitmap's size, so it draws unscaled until a caller sets other
        // bounds.
        setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        // A null source rectangle takes the whole bitmap and stretches it to the bounds.
        canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Bounds, alpha and filter are not written; createFromParcel reads the bitmap back in the
        // same order, and the rebuilt drawable takes its bounds from the bitmap's size.
        mBitmap.writeToParcel(dest, flags);
    }

    public static final Creator<FastBitmapDrawable> CREATOR = new Creator<FastBitmapDrawable>() {
        public FastBitmapDrawable createFromParcel(Parcel source) {
            return new FastBitmapDrawable(Bitmap.CREATOR.createFromParcel(source));
        }

        public FastBitmapDrawable[] newArray(int size) {
            return new FastBitmapDrawable[size];
        }
    };
}
