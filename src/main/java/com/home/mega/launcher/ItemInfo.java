/*
 * Carries an item's place, size, title and type on the home screen and puts them into
 * ContentValues for the favorites table. A new item starts unsaved, off any screen and one cell in
 * size.
 */
package com.home.mega.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;

/**
 * An item of the home screen, a folder or the drawer, as stored in the favorites table.
 */
public class ItemInfo {
    /**
     * The id and container of an item not yet saved.
     */
    static final int NO_ID = -1;

    public long id = NO_ID;
    /** 0 application, 1 shortcut, 2 folder, 5 in-launcher widget. */
    public int itemType;
    /** LauncherSettings.Favorites.CONTAINER_DESKTOP or the id of the folder holding the item. */
    public long container = NO_ID;
    public int screen = -1;
    public int cellX = -1;
    public int cellY = -1;
    /**
     * New items take a single cell.
     */
    public int spanX = 1;
    public int spanY = 1;
    public String title;

    ItemInfo() {
    }

    ItemInfo(ItemInfo info) {
        id = info.id;
        itemType = info.itemType;
        container = info.container;
        screen = info.screen;
        cellX = info.cellX;
        cellY = info.cellY;
        spanX = info.spanX;
        spanY = info.spanY;
        title = info.title;
    }

    static String getPackageName(Intent intent) {
        if (intent != null) {
            ComponentName component = intent.getComponent();
            // A component's package wins over the intent's own package; with neither, or with a
            // null intent, the result is an empty string.
            String packageName = component != null ? component.getPackageName() : intent.getPackage();
            if (packageName != null) {
                return packageName;
            }
        }
        return "";
    }

    /**
     * The id is not put in values; only placement, type and title are.
     */
    void onAddToDatabase(ContentValues values) {
        values.put(LauncherSettings.Favorites.ITEM_TYPE, itemType);
        values.put(LauncherSettings.Favorites.CONTAINER, container);
        values.put(LauncherSettings.Favorites.SCREEN, screen);
        values.put(LauncherSettings.Favorites.CELLX, cellX);
        values.put(LauncherSettings.Favorites.CELLY, cellY);
        values.put(LauncherSettings.Favorites.SPANX, spanX);
        values.put(LauncherSettings.Favorites.SPANY, spanY);
        values.put(LauncherSettings.Favorites.TITLE, title);
    }
}
