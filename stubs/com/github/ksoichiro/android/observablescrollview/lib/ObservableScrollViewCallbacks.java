// Stand-in for the renamed copy (package .lib) of android-observablescrollview: hands on to the served
// com.github.ksoichiro.android.observablescrollview classes (aar 1.6.0).
package com.github.ksoichiro.android.observablescrollview.lib;

public interface ObservableScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
