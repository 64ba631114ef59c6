// Stand-in for cn.trinea's AutoScrollViewPager (android-auto-scroll-view-pager): a ViewPager that turns
// its pages on a timer.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Touching the pager does not pause the page turns in this stub, unlike the library's pager, which
 * by default stops auto scroll while a finger is down and starts it again on release.
 */
public class AutoScrollViewPager extends ViewPager {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private long interval = 1500;
    private int direction = RIGHT;
    private boolean borderAnimation = true;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                int next = getCurrentItem() + (direction == RIGHT ? 1 : -1);
                // Past either end it wraps round, animated only with border animation.
                if (next >= count) {
                    setCurrentItem(0, borderAnimation);
                } else if (next < 0) {
                    setCurrentItem(count - 1, borderAnimation);
                } else {
                    setCurrentItem(next, true);
                }
            }
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Milliseconds between two page turns. */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** LEFT or RIGHT. */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    public void startAutoScroll() {
        removeCallbacks(turnPage);
        postDelayed(turnPage, interval);
    }

    public void stopAutoScroll() {
        removeCallbacks(turnPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
