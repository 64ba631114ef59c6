// Stand-in for the renamed copy (package .lib) of android-observablescrollview: hands on to the served
// com.github.ksoichiro.android.observablescrollview classes (aar 1.6.0).
package com.github.ksoichiro.android.observablescrollview.lib;

import android.content.Context;
import android.util.AttributeSet;

/** Its TouchInterceptionListener and setScrollInterceptionListener are the served class's. */
public class TouchInterceptionFrameLayout
        extends com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout {
    public TouchInterceptionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
