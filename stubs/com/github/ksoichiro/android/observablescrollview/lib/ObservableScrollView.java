// Stand-in for the renamed copy (package .lib) of android-observablescrollview: hands on to the served
// com.github.ksoichiro.android.observablescrollview classes (aar 1.6.0).
package com.github.ksoichiro.android.observablescrollview.lib;

import android.content.Context;
import android.util.AttributeSet;

public class ObservableScrollView extends com.github.ksoichiro.android.observablescrollview.ObservableScrollView
        implements Scrollable {
    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands callbacks to the served view through the served callback interface. */
    public void setScrollViewCallbacks(final ObservableScrollViewCallbacks callbacks) {
        super.setScrollViewCallbacks(new com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                callbacks.onScrollChanged(scrollY, firstScroll, dragging);
            }

            @Override
            public void onDownMotionEvent() {
                callbacks.onDownMotionEvent();
            }

            @Override
            public void onUpOrCancelMotionEvent(com.github.ksoichiro.android.observablescrollview.ScrollState state) {
                callbacks.onUpOrCancelMotionEvent(state == null ? null : ScrollState.valueOf(state.name()));
            }
        });
    }
}
