/*
 * Wraps the ad SDK's MediaView so that it always measures to a fixed width-to-height ratio, 16:9
 * unless set by a constructor or the setters. onMeasure keeps the full available width when the
 * matching height fits; otherwise it keeps the available height and narrows the width.
 */
package com.wrapper;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.ads.MediaView;

public class FBMediaView extends MediaView {

    /**
     * Ratio terms are used only in onMeasure, so a change takes effect on the next measure pass.
     */
    private int mAspectRatioHeight = 9;
    private int mAspectRatioWidth  = 16;

    public FBMediaView(Context context, int AspectRatioWidth, int AspectRatioHeight) {
        super(context);
        mAspectRatioHeight = AspectRatioHeight;
        mAspectRatioWidth = AspectRatioWidth;
    }

    public FBMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FBMediaView(Context context, AttributeSet attrs, int AspectRatioWidth, int AspectRatioHeight) {
        super(context, attrs);
        mAspectRatioHeight = AspectRatioHeight;
        mAspectRatioWidth = AspectRatioWidth;
    }

    public int getmAspectRatioHeight() {
        return mAspectRatioHeight;
    }

    public void setmAspectRatioHeight(int mAspectRatioHeight) {
        this.mAspectRatioHeight = mAspectRatioHeight;
    }

    public int getmAspectRatioWidth() {
        return mAspectRatioWidth;
    }

    public void setmAspectRatioWidth(int mAspectRatioWidth) {
        this.mAspectRatioWidth = mAspectRatioWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originalWidth  = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The width times the height term is an int product, and dividing by a float gives a
        // fractional result that the cast truncates: width 1080 at 16:9 gives 1080*9/16.0 = 607.5,
        // so 607.
        int calculatedHeight = (int) (originalWidth * mAspectRatioHeight / (mAspectRatioWidth * 1.0f));

        int finalWidth;
        int finalHeight;

        // A zero available height counts as no limit. Example: with height 500, 607 > 500, so the
        // width becomes 500*16/9.0 = 888.9, truncated to 888.
        if (originalHeight != 0 && calculatedHeight > originalHeight) {
            finalWidth = (int) (originalHeight * mAspectRatioWidth / (mAspectRatioHeight * 1.0f));
            finalHeight = originalHeight;
        } else {
            finalWidth = originalWidth;
            finalHeight = calculatedHeight;
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY)); // keep a fixed aspect ratio within the available space.
    }
}
