package com.home.mega.launcher.themes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The picture of the drawer's header: full width, height = width x aspect ratio. The header's
 * RelativeLayout (laid over the picture) is given the same height.
 */
public class DrawerCustomView extends View {
    private float mAspectRatio;
    private RelativeLayout mRelative;

    public DrawerCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRelative(RelativeLayout relative) {
        mRelative = relative;
    }

    /** Height over width, e.g. 0.5625 for a 16:9 picture. */
    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (width * mAspectRatio);
        if (mRelative != null) {
            // Read when the header measures the RelativeLayout, after this view.
            mRelative.getLayoutParams().height = height;
        }
        setMeasuredDimension(width, height);
    }
}
