/*
 * Callbacks to hide or show a pager, give it an indicator view and select a position.
 */
package com.home.mega.launcher;

import android.view.View;

public interface OnPagerHideListener {
    public void onHidePager(boolean isHide);
    void setView(View pageIndicator);

    void selectPosition(int position);
}
