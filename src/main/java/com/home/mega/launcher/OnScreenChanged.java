/*
 * One callback that hands over a view to act as the booster screen.
 */
package com.home.mega.launcher;

import android.view.View;

public interface OnScreenChanged {
    void setBoosterScreen(View view);
}
