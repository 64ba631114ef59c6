// Stand-in for the renamed copy (package .lib) of android-observablescrollview: hands on to the served
// com.github.ksoichiro.android.observablescrollview classes (aar 1.6.0).
package com.github.ksoichiro.android.observablescrollview.lib;

import android.content.Context;

public class ObservableListView extends com.github.ksoichiro.android.observablescrollview.ObservableListView
        implements Scrollable {
    public ObservableListView(Context context) {
        super(context);
    }
}
