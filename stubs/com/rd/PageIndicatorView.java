// Stand-in for PageIndicatorView of the page indicator library (com.rd, not served by the
// registry), written from the project's callers: MyPageIndicator and ThinWormDrawer.
package com.rd;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.rd.animation.data.type.ThinWormAnimationValue;
import com.rd.animation.data.type.WormAnimationValue;
import com.rd.animation.type.AnimationType;
import com.rd.draw.data.Indicator;
import com.rd.draw.drawer.type.BaseDrawer;
import com.rd.draw.drawer.type.ThinWormDrawer;
import com.rd.draw.drawer.type.WormDrawer;

/**
 * A centred row of page marks, one of them selected. While the pages scroll the selection moves
 * towards the next mark as the animation type says: it jumps (NONE), blends colours (COLOR, and
 * SCALE which also grows it), stretches as a worm (WORM, THIN_WORM) or slides (the others).
 */
public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {
    private final Indicator indicator = new Indicator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BaseDrawer basicDrawer = new BaseDrawer(paint, indicator);
    private final WormDrawer wormDrawer = new WormDrawer(paint, indicator);
    private final ThinWormDrawer thinWormDrawer = new ThinWormDrawer(paint, indicator);
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private AnimationType animationType = AnimationType.NONE;
    private CurrentItemListener currentItemListener;
    private int count, selection, scrollPosition;
    private float scrollOffset;
    private boolean infinite;

    /**
     * The attributes are ignored here, so count, radius, colours and animation come only from the
     * setters, while the library reads its piv_ attributes from them.
     */
    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimationType(AnimationType type) {
        animationType = type;
        invalidate();
    }

    public void setSelectedColor(int color) {
        indicator.setSelectedColor(color);
        invalidate();
    }

    public void setUnselectedColor(int color) {
        indicator.setUnselectedColor(color);
        invalidate();
    }

    /**
     * Radius and both colours stay 0 until set, so the marks cannot be seen; the library starts
     * from a 6dp radius with white and translucent white marks.
     */
    public void setRadius(float radiusPx) {
        indicator.setRadius((int) radiusPx);
        invalidate();
    }

    /** 0 rectangle, 1 circle, anything else the current and default page drawables. */
    public void setIndicatorStyle(int style) {
        indicator.setIndicatorStyle(style);
        invalidate();
    }

    public void setCurrentPageDrawable(Drawable drawable) {
        indicator.setCurrentPageDrawable(drawable);
        invalidate();
    }

    public void setDefaultPageDrawable(Drawable drawable) {
        indicator.setDefaultPageDrawable(drawable);
        invalidate();
    }

    /** When set, the listener rather than the last selection says which page is current. */
    public void setCurrentItemListener(CurrentItemListener listener) {
        currentItemListener = listener;
    }

    /** The pages now belong to a paged view, which reports its scrolling: start from its page. */
    public void setPageView() {
        setSelection(currentItem());
    }

    /** Infinite paging: the mark after the last page is the first. */
    public void setIsInfinite(boolean isInfinite) {
        infinite = isInfinite;
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    /**
     * The selection jumps to the new page at once, while the library animates the change over its
     * animation duration.
     */
    public void setSelection(int position) {
        selection = position;
        scrollOffset = 0;
        invalidate();
    }

    /**
     * The selection follows the scroll offset for every animation type here; the library only
     * follows the scroll when interactive animation is on and the type is not NONE.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        setSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            scrollOffset = 0;
            invalidate();
        }
    }

    private int currentItem() {
        return currentItemListener != null ? currentItemListener.getCurentITem() : selection;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 1) {
            return;
        }
        int radius = indicator.getRadius();
        int step = radius * 3;
        int left = (getWidth() - (count - 1) * step) / 2;
        int y = getHeight() / 2;
        float f = Math.max(0, scrollOffset);
        int from = f > 0 ? scrollPosition : currentItem();
        int to = infinite ? (from + 1) % count : Math.min(from + 1, count - 1);
        int xFrom = left + from * step, xTo = left + to * step;
        boolean worm = animationType == AnimationType.WORM || animationType == AnimationType.THIN_WORM;
        boolean blend = animationType == AnimationType.COLOR || animationType == AnimationType.SCALE;
        for (int i = 0; i < count; i++) {
            int x = left + i * step;
            float share = (i == from ? 1 - f : 0) + (i == to ? f : 0);
            if (worm && i == from) {
                float head = xFrom + (xTo - xFrom) * Math.min(1, 2 * f);
                float tail = xFrom + (xTo - xFrom) * Math.max(0, 2 * f - 1);
                int start = (int) Math.min(head, tail) - radius / 2, end = (int) Math.max(head, tail) + radius / 2;
                if (animationType == AnimationType.WORM) {
                    wormDrawer.draw(canvas, new WormAnimationValue(start, end), x, y);
                } else {
                    thinWormDrawer.draw(canvas, new ThinWormAnimationValue(start, end, 2 * radius), x, y);
                }
            } else if (blend && share > 0) {
                int color = (Integer) evaluator.evaluate(share, indicator.getUnselectedColor(), indicator.getSelectedColor());
                int r = animationType == AnimationType.SCALE ? Math.round(radius * (1 + 0.4f * share)) : radius;
                basicDrawer.drawMark(canvas, x, y, r, color, share >= 0.5f);
            } else {
                basicDrawer.drawMark(canvas, x, y, radius, indicator.getUnselectedColor(), false);
            }
        }
        // SLIDE, FILL, DROP and SWAP all draw as the same sliding mark here, while the library
        // draws each of them in its own way.
        if (!worm && !blend) {
            float moved = animationType == AnimationType.NONE ? 0 : f;
            basicDrawer.drawMark(canvas, Math.round(xFrom + (xTo - xFrom) * moved), y, radius,
                    indicator.getSelectedColor(), true);
        }
    }
}
