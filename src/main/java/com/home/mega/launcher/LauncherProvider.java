/*
 * Serves launcher.db to content resolvers. onCreate only builds an SQLiteOpenHelper; the database
 * is opened, and on first use created, when a query or write first asks for it. Every operation
 * takes its table from the uri's last path segment, runs it on that table, and notifies observers
 * of the same uri when rows changed. A query's cursor watches that uri, so it hears of those
 * changes. sInstance is set when the system creates the provider and stays null until then.
 */
package com.home.mega.launcher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves the favorites and category tables of launcher.db as content://AUTHORITY/table[/id].
 */
public class LauncherProvider extends ContentProvider {
    private static final String DATABASE_NAME = "launcher.db";
    private static final int DATABASE_VERSION = 1;
    /** Set when the database is new, until the model has put the default items on the home screen. */
    static final String EMPTY_DATABASE_CREATED = "EMPTY_DATABASE_CREATED";

    private static LauncherProvider sInstance;
    private SQLiteOpenHelper mOpenHelper;

    static LauncherProvider getInstance() {
        return sInstance;
    }

    @Override
    public boolean onCreate() {
        sInstance = this;
        final Context context = getContext();
        // The database file is opened lazily by getReadableDatabase or getWritableDatabase, and
        // the onCreate below runs only when the file does not exist yet.
        mOpenHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT,"
                        + " container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER,"
                        + " spanX INTEGER, spanY INTEGER, itemType INTEGER)");
                // componentName is UNIQUE and insert uses CONFLICT_IGNORE, so inserting a second
                // row for the same component adds nothing and insert returns null.
                db.execSQL("CREATE TABLE category (_id INTEGER PRIMARY KEY, componentName TEXT UNIQUE,"
                        + " isHidden INTEGER NOT NULL DEFAULT 0)");
                // commit writes synchronously, so the flag is stored before the first database
                // call that created the tables returns.
                context.getSharedPreferences(LauncherApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE)
                        .edit().putBoolean(EMPTY_DATABASE_CREATED, true).commit();
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The table that the uri names. */
    private static String table(Uri uri) {
        // The uri must end in one of the two table names; any other last segment, or a uri with no
        // path, throws IllegalArgumentException before the database is touched.
        String table = uri.getLastPathSegment();
        if (!LauncherSettings.Favorites.TABLE.equals(table) && !LauncherSettings.Category.TABLE.equals(table)) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
        // No grouping or having clause. The notification uri makes this cursor hear the
        // notifyChange calls that insert, update and delete send for the same uri.
        Cursor cursor = mOpenHelper.getReadableDatabase().query(table(uri), projection, where, whereArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mOpenHelper.getWritableDatabase().insertWithOnConflict(table(uri), null, values, SQLiteDatabase.CONFLICT_IGNORE);
        // insertWithOnConflict returns -1 when the row is ignored or fails, and then no observer
        // is notified.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count = mOpenHelper.getWritableDatabase().delete(table(uri), where, whereArgs);
        // Observers are told only when rows were removed, so a delete that matches nothing makes
        // no cursor requery.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count = mOpenHelper.getWritableDatabase().update(table(uri), values, where, whereArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
