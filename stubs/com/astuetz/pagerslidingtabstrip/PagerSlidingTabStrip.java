// Stand-in for the tab strip imported as com.astuetz.pagerslidingtabstrip.PagerSlidingTabStrip:
// it hands on to the served com.astuetz.PagerSlidingTabStrip and adds a listener for a tap on the
// tab that is already selected.
package com.astuetz.pagerslidingtabstrip;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    private ViewPager pager;
    private OnTabReselectedListener reselectedListener;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        reselectedListener = listener;
    }

    @Override
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        super.setViewPager(pager);
    }

    /** Rebuilds the tabs, then gives each a click that selects its page or reports a reselection. */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            final int position = i;
            tabs.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pager.getCurrentItem() == position && reselectedListener != null)
                        reselectedListener.onTabReselected(position);
                    else
                        pager.setCurrentItem(position);
                }
            });
        }
    }
}
