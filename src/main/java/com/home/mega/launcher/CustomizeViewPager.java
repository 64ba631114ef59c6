/*
 * A view pager that takes a gesture from its children once a move strays more than 10 pixels
 * horizontally from where the press began. Otherwise it keeps the pager's own intercept decision.
 */
package com.home.mega.launcher;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomizeViewPager extends ViewPager {
    private static final int minSwipeDistance = 10;
    String TAG = "Launchers.CustomizeViewPager";
    private float mTouchX;

    public CustomizeViewPager(Context context) {
        super(context);
    }

    public CustomizeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Intercepts horizontal moves beyond the minimum swipe distance
    @Override // android.support.v4.view.ViewPager, android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = super.onInterceptTouchEvent(event);
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This down position is the reference for every later move in the same gesture.
                this.mTouchX = x;
                return result;
            case MotionEvent.ACTION_UP:
            default:
                return result;
            case MotionEvent.ACTION_MOVE:
                float dx = x - this.mTouchX;
                // Both directions count through the absolute value. For example, a press at x=100
                // then a move to 111 gives dx 11 and intercepts; a move to 108 gives 8 and returns
                // the pager's result.
                if (Math.abs(dx) > minSwipeDistance) {
                    return true;
                }
                return result;
        }
    }

    @Override // android.support.v4.view.ViewPager, android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
