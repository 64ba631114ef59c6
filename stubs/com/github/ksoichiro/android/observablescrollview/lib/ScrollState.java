// Stand-in for the renamed copy (package .lib) of android-observablescrollview: hands on to the served
// com.github.ksoichiro.android.observablescrollview classes (aar 1.6.0).
package com.github.ksoichiro.android.observablescrollview.lib;

public enum ScrollState {
    STOP, UP, DOWN
}
