// Stand-in for me.everything.android.ui.overscroll.OverScrollDecoratorHelper: the bounce at the
// ends of a pager is a rendering effect and is left out, so the pager keeps its own edge effect.
package me.everything.android.ui.overscroll;

import android.support.v4.view.ViewPager;

public class OverScrollDecoratorHelper {

    public static void setUpOverScroll(ViewPager viewPager) {
    }
}
