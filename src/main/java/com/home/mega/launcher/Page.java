/*
 * Access to the child views on one page: the count, lookup by index or view, and removal.
 */
package com.home.mega.launcher;

import android.view.View;

interface Page {
    public int getPageChildCount();
    public View getChildOnPageAt(int i);
    public void removeAllViewsOnPage();
    public void removeViewOnPageAt(int i);
    public int indexOfChildOnPage(View v);
}
