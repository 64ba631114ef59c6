/*
 * Callbacks for adding and removing pages and for registering or dropping a clock view.
 */
package com.home.mega.launcher;

import android.view.View;

public interface OnPageVisibiltyChange {
    public void addPage(View page);
    void registerClock(View view);

    void removePage(View page);

    void unRegisterClock();
}
