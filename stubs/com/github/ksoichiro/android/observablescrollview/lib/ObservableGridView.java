// Stand-in for the renamed copy (package .lib) of android-observablescrollview: hands on to the served
// com.github.ksoichiro.android.observablescrollview classes (aar 1.6.0).
package com.github.ksoichiro.android.observablescrollview.lib;

import android.content.Context;

public class ObservableGridView extends com.github.ksoichiro.android.observablescrollview.ObservableGridView
        implements Scrollable {
    public ObservableGridView(Context context) {
        super(context);
    }
}
