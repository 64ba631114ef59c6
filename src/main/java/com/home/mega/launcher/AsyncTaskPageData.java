/*
 * Carries one widget page through an AppsCustomizeAsyncTask: the items of that page, the list of
 * previews the background callback fills, and the two callbacks to run in the background and after
 * the task ends.
 */
package com.home.mega.launcher;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * What one AppsCustomizeAsyncTask works on: the widgets of one drawer page and the previews
 * loaded for them in the background.
 */
class AsyncTaskPageData {
    enum Type {LoadWidgetPreviewData}

    final List<KiteWidgetInfo> items;
    /**
     * Filled in the background, one entry for each item in the same order, so index i of both
     * lists match.
     */
    final ArrayList<Drawable> previews = new ArrayList<Drawable>();
    final AsyncTaskCallback doInBackgroundCallback;
    final AsyncTaskCallback postExecuteCallback;

    AsyncTaskPageData(List<KiteWidgetInfo> items, AsyncTaskCallback doInBackground, AsyncTaskCallback postExecute) {
        this.items = items;
        this.doInBackgroundCallback = doInBackground;
        this.postExecuteCallback = postExecute;
    }
}
