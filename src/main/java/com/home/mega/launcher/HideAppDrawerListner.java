/*
 * Declares two callbacks, one that hides the app drawer and one that shows it.
 */
package com.home.mega.launcher;

public interface HideAppDrawerListner {
    void hideAppDrawer();

    void showAppDrawer();
}
