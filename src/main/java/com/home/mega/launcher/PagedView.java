/*
 * Lays its children side by side, child i at i times the view's width, and scrolls horizontally,
 * so scrollX divided by width is the page on screen. onInterceptTouchEvent claims horizontal
 * drags; onTouchEvent then moves the scroll with the finger and, on release, picks a page and
 * calls snapToPage. snapToPage starts the Scroller, computeScroll advances it every frame, and
 * pageEndMoving runs when it ends, clearing the effect from the pages and telling the listener.
 * Each intermediate scroll reaches onScrollChanged, which passes the two visible pages to the
 * JazzyViewPager effect. mCurrentPage changes when a snap starts, not when it ends.
 */
package com.home.mega.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.home.mega.launcher.settings.JazzyViewPager;

import java.util.Random;

/**
 * Horizontal pager: every child is one page as wide as this view. A drag or fling moves to the next
 * page; while two pages are on screen the chosen JazzyViewPager transition effect is applied to them.
 */
public class PagedView extends ViewGroup {
    public interface PageSwitchListener {
        void onPageSwitch(View newPage, int newPageIndex);
    }

    static final String RANDOM_EFFECT = "Random";
    private static final int SNAP_DURATION = 350;

    protected int mCurrentPage;
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private float mDownX, mDownY, mLastX;
    private boolean mIsBeingDragged;
    private PageSwitchListener mPageSwitchListener;

    private final JazzyViewPager mJazzy = new JazzyViewPager();
    private JazzyViewPager.TransitionEffect mEffect = JazzyViewPager.TransitionEffect.Standard;
    private boolean mRandomEffect;
    private boolean mIsDrawer;

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        // A fling must be four times the system minimum, so a slow flick settles by position
        // alone.
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    /**
     * effectName is a JazzyViewPager.TransitionEffect name, or "Random" for a new effect on every
     * page change.
     */
    public void setTransitionEffect(String effectName, boolean isDrawer) {
        mIsDrawer = isDrawer;
        mRandomEffect = RANDOM_EFFECT.equals(effectName);
        if (!mRandomEffect) {
            // valueOf throws IllegalArgumentException for a name that is not a TransitionEffect
            // constant.
            mEffect = JazzyViewPager.TransitionEffect.valueOf(effectName);
        }
    }

    public void setPageSwitchListener(PageSwitchListener listener) {
        mPageSwitchListener = listener;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getPageCount() {
        return getChildCount();
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    /** Jumps to the page without animation. */
    public void setCurrentPage(int page) {
        // Stops any snap in progress, so computeScroll does not move the view afterwards or call
        // pageEndMoving for it; this method calls pageEndMoving itself instead.
        mScroller.forceFinished(true);
        mCurrentPage = clampPage(page);
        scrollTo(mCurrentPage * getWidth(), 0);
        pageEndMoving();
    }

    /** Scrolls to the page. */
    public void snapToPage(int page) {
        page = clampPage(page);
        if (mRandomEffect) {
            JazzyViewPager.TransitionEffect[] effects = JazzyViewPager.TransitionEffect.values();
            // The effect is picked before the scroll starts, so one effect is used for the whole
            // move.
            mEffect = effects[new Random().nextInt(effects.length)];
        }
        // For example, with width 1080, scrollX 500 and page 1, delta is 580 pixels to the right.
        int delta = page * getWidth() - getScrollX();
        mScroller.startScroll(getScrollX(), 0, delta, 0, SNAP_DURATION);
        mCurrentPage = page;
        invalidate();
    }

    private int clampPage(int page) {
        // With no children, min gives -1 and max lifts it to 0, so the result is always at least
        // 0.
        return Math.max(0, Math.min(page, getChildCount() - 1));
    }

    /**
     * Called while two pages share the screen: out is the left one, in the right one and
     * positionOffset how far out has moved away (0..1).
     */
    protected void onPageScrolled(View out, View in, float positionOffset) {
        if (out != null) {
            mJazzy.onPageScrolled(mIsDrawer, out, in, positionOffset, mEffect, 1.0f);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = getWidth();
        if (width > 0 && l >= 0) {
            // For example, l 1620 and width 1080 give index 1 and offset 0.5, so pages 1 and 2
            // each fill half the screen. Exactly on a page boundary the offset is 0 and the effect
            // is not called.
            int index = l / width;
            float offset = (l % width) / (float) width;
            if (offset > 0) {
                onPageScrolled(getChildAt(index), getChildAt(index + 1), offset);
            }
        }
    }

    private void pageEndMoving() {
        // Clears the transforms the effect left on every page, so pages at rest draw
        // untransformed.
        for (int i = 0; i < getChildCount(); i++) {
            mJazzy.removeAnimFromView(getChildAt(i));
        }
        if (mPageSwitchListener != null) {
            mPageSwitchListener.onPageSwitch(getChildAt(mCurrentPage), mCurrentPage);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // postInvalidate makes computeScroll run again on the next frame until the Scroller
            // finishes. The last step still returns true here, which is when isFinished is first
            // true.
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
            if (mScroller.isFinished()) {
                pageEndMoving();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Every page is measured exactly to this view's size minus its padding.
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Page i starts at i times the width, the same step the scroll arithmetic uses.
            int left = i * width + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        // With no snap running, the scroll is pinned back to the current page, so a size change
        // keeps the same page rather than the same pixel offset, and a page index past the last
        // page is clamped.
        if (mScroller.isFinished()) {
            mCurrentPage = clampPage(mCurrentPage);
            scrollTo(Math.max(mCurrentPage, 0) * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                // A press while a snap is still moving claims the gesture at once, so the finger
                // catches the moving page.
                mIsBeingDragged = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // The drag is claimed only when the finger has moved past the touch slop and more
                // sideways than up or down; vertical moves stay with the children. mLastX restarts
                // here, so the page does not jump by the slop distance.
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mIsBeingDragged = true;
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is obtained on the first event of a gesture and recycled on up or cancel.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mDownX = mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The scroll is kept between the first and last page; with one page or none the
                // limit is 0.
                int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
                int x = getScrollX() + (int) (mLastX - ev.getX());
                scrollTo(Math.max(0, Math.min(x, maxScroll)), 0);
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                // Rounds to the nearest page: scrollX 1700 and width 1080 give (1700 + 540) / 1080
                // = 2.
                int page = getWidth() == 0 ? mCurrentPage : (getScrollX() + getWidth() / 2) / getWidth();
                // A positive X velocity is the finger moving right, toward the previous page. The
                // finger must also have ended right of where it went down, and the target is at
                // least one page back from mCurrentPage even if the position rounds forward.
                if (velocity > mMinFlingVelocity && ev.getX() > mDownX) {
                    page = Math.min(page, mCurrentPage - 1);
                } else if (velocity < -mMinFlingVelocity && ev.getX() < mDownX) {
                    page = Math.max(page, mCurrentPage + 1);
                }
                // snapToPage clamps, so a fling back from page 0 gives -1 and stays on page 0.
                snapToPage(page);
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mIsBeingDragged = false;
                break;
        }
        // Every touch is consumed, including a down that is never followed by a drag.
        return true;
    }
}
