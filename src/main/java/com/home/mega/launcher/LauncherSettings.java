/*
 * Holds the column names and content uris that LauncherProvider and its callers share. Each
 * CONTENT_URI ends in its TABLE name, which is what LauncherProvider's table lookup requires.
 * BaseColumns supplies _id, which matches the INTEGER PRIMARY KEY of both tables.
 */
package com.home.mega.launcher;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The tables that LauncherProvider serves.
 */
public class LauncherSettings {
    static final String AUTHORITY = "com.home.mega.launcher.settings";

    /** Home-screen items, folders and their contents. */
    public static final class Favorites implements BaseColumns {
        static final String TABLE = "favorites";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
        /**
         * The container value for an item placed straight on a page; Workspace writes it for every
         * drop on the home screen.
         */
        public static final long CONTAINER_DESKTOP = -100;

        public static final String TITLE = "title";
        public static final String INTENT = "intent";
        public static final String CONTAINER = "container";
        public static final String SCREEN = "screen";
        public static final String CELLX = "cellX";
        public static final String CELLY = "cellY";
        public static final String SPANX = "spanX";
        public static final String SPANY = "spanY";
        public static final String ITEM_TYPE = "itemType";
    }

    /** The hidden state of each app. */
    public static final class Category implements BaseColumns {
        static final String TABLE = "category";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

        /**
         * Unique in the table, so there is at most one hidden-state row per component.
         */
        public static final String COMPONENT_NAME = "componentName";
        public static final String IS_HIDDEN = "isHidden";
    }
}
