// Stand-in for the renamed copy (package .lib) of android-observablescrollview: hands on to the served
// com.github.ksoichiro.android.observablescrollview classes (aar 1.6.0).
package com.github.ksoichiro.android.observablescrollview.lib;

import android.view.ViewGroup;

/** A scrolling view whose vertical drags can be handed to an outer TouchInterceptionFrameLayout. */
public interface Scrollable {
    void setTouchInterceptionViewGroup(ViewGroup viewGroup);

    int getCurrentScrollY();
}
