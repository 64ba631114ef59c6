package com.home.mega.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

/**
 * Launcher-side widget item; appWidgetId stays NO_ID until the widget is instantiated.
 */
public  class KiteWidgetInfo extends ItemInfo {
    /** Indicates that the widget hasn't been instantiated yet. */
    static final int NO_ID = -1;

    /**
     * Identifier for this widget.
     */
    public int appWidgetId = NO_ID;

    public ComponentName componentName;
    public String packageName;
    public boolean preloaded = false;
    public ComponentName onClickCompName;

    /**
     * View that holds this widget after it's been created.
     */
    public View megaWidgetView;
    /**
     * Minimum width that the widget needs.
     */
    int minWidth = -1;

    /**
     * Minimum height that the widget needs.
     */
    int minHeight = -1;

    public Intent intent;
    public int icon, preview ;

    /**
     * Only the component name is stored in the intent URI, with item type 5; the intent field
     * itself is not saved.
     */
    @Override
    public  void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        final Intent intent = new Intent();
         intent.setComponent(componentName);
        values.put(LauncherSettings.Favorites.INTENT, intent.toUri(0));
        values.put(LauncherSettings.Favorites.ITEM_TYPE, 5);

    }

    /**
     * Indicate whether the widget has been loaded already.
     */
    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

}
