/*
 * Keeps the list of launchable apps and the home-screen items, reading items from the favorites
 * content provider and handing results to the Launcher. Slow work runs on the shared sWorker
 * looper, then a post to mHandler publishes the result on the main thread, where
 * mBgAllAppsList.data is replaced or edited. The Launcher is held weakly, so binding is skipped
 * when none is attached, and initialize binds at once when apps were already loaded. Package
 * broadcasts reach onReceive, which queries the package's activities again and reports the change.
 * Static helpers write single items to the favorites table.
 */
package com.home.mega.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.squareup.picasso.BaseIconApp;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the apps and the home-screen items: loads them from the package manager and the favorites
 * table, binds them to the Launcher, follows installs and removals, and writes item changes.
 */
public class LauncherModel extends BroadcastReceiver {
    /**
     * Grid size used when placing default items: 4 by 4 until updateWorkspaceLayoutCells replaces
     * it. It is static, so every instance shares it.
     */
    private static int mCellCountX = 4;
    private static int mCellCountY = 4;

    /**
     * One loader thread for the whole process, started in the static block before sWorker is
     * built, because getLooper on a thread that is not running returns null.
     */
    private static final HandlerThread sWorkerThread = new HandlerThread("launcher-loader");
    static {
        sWorkerThread.start();
    }
    private static final Handler sWorker = new Handler(sWorkerThread.getLooper());
    /**
     * Main-thread handler; every call that binds data to the Launcher goes through it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final AllAppsList mBgAllAppsList = new AllAppsList();
    /**
     * Null until initialize runs; a weak reference, so the model does not keep a finished Launcher
     * alive.
     */
    private WeakReference<Launcher> mLauncher;
    /**
     * Set only on the main thread by reloadWorkspaceOnDataChanged's post and cleared by
     * resetLoadedState; initialize reads it to decide whether to bind at once.
     */
    private boolean mAllAppsLoaded;

    public static class AllAppsList {
        public ArrayList<ApplicationInfo> data = new ArrayList<ApplicationInfo>();
    }

    public AllAppsList getmBgAllAppsList() {
        return mBgAllAppsList;
    }

    public static int getCellCountX() {
        return mCellCountX;
    }

    public static int getCellCountY() {
        return mCellCountY;
    }

    /**
     * The short axis becomes the column count X and the long axis the row count Y; only later
     * default placements see the new values.
     */
    static void updateWorkspaceLayoutCells(int shortAxisCellCount, int longAxisCellCount) {
        mCellCountX = shortAxisCellCount;
        mCellCountY = longAxisCellCount;
    }

    /**
     * The package data scheme is needed because these broadcasts carry package: URIs, and a filter
     * with actions but no scheme would not match them.
     */
    void registerReceivers(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
    }

    /**
     * When apps are already loaded, the favorites are queried right here on the calling thread;
     * otherwise binding waits for the post from reloadWorkspaceOnDataChanged.
     */
    void initialize(Launcher launcher) {
        mLauncher = new WeakReference<Launcher>(launcher);
        if (mAllAppsLoaded) {
            launcher.bindAllApplications(mBgAllAppsList.data);
            launcher.bindWorkspace(loadWorkspace(launcher));
        }
    }

    private Launcher getLauncher() {
        return mLauncher == null ? null : mLauncher.get();
    }

    /**
     * Runs after LauncherApplication has loaded the apps and the default-app list: takes the apps,
     * gives each its category row, and loads the home-screen items.
     */
    void reloadWorkspaceOnDataChanged() {
        LauncherApplication app = LauncherApplication.getINSTANCE();
        // Copies myAppList, so the list published below does not change when the application's own
        // list does.
        final ArrayList<ApplicationInfo> apps = new ArrayList<ApplicationInfo>(app.myAppList);
        for (ApplicationInfo info : apps) {
            // Inserts one category row per app every time this runs, on the calling thread.
            addCategoryRow(app, info);
        }
        final ArrayList<ItemInfo> items = loadWorkspace(app);
        // The shared list is swapped on the main thread, the same thread where onReceive edits it,
        // so the two never touch it at once.
        mHandler.post(new Runnable() {
            public void run() {
                mBgAllAppsList.data = apps;
                mAllAppsLoaded = true;
                Launcher launcher = getLauncher();
                if (launcher != null) {
                    launcher.bindAllApplications(apps);
                    launcher.bindWorkspace(items);
                }
            }
        });
    }

    /**
     * Only the all-apps flag is cleared; afterwards initialize does not bind until the next
     * reload.
     */
    void resetLoadedState(boolean resetAllAppsLoaded, boolean resetWorkspaceLoaded) {
        if (resetAllAppsLoaded) {
            mAllAppsLoaded = false;
        }
    }

    /** Reads the home-screen items again and binds them. */
    void startLoaderFromBackground() {
        // The query runs on the worker; the Launcher is looked up only at bind time, so one
        // attached in between still receives the items.
        sWorker.post(new Runnable() {
            public void run() {
                final ArrayList<ItemInfo> items = loadWorkspace(LauncherApplication.getINSTANCE());
                mHandler.post(new Runnable() {
                    public void run() {
                        if (getLauncher() != null) {
                            getLauncher().bindWorkspace(items);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores the flattened component name and the hidden flag of one app.
     */
    private static void addCategoryRow(Context context, ApplicationInfo info) {
        ContentValues values = new ContentValues();
        values.put(LauncherSettings.Category.COMPONENT_NAME, info.componentName.toString());
        values.put(LauncherSettings.Category.IS_HIDDEN, info.isHidden);
        context.getContentResolver().insert(LauncherSettings.Category.CONTENT_URI, values);
    }

    /**
     * The items of the favorites table, folders holding their contents. A new database first gets
     * the default apps, in order, on the first page.
     */
    private ArrayList<ItemInfo> loadWorkspace(Context context) {
        // One-time seeding: the flag marks a freshly created empty database, and removing it with
        // a synchronous commit keeps later loads from adding the defaults again.
        SharedPreferences prefs = context.getSharedPreferences(LauncherApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE);
        if (prefs.getBoolean(LauncherProvider.EMPTY_DATABASE_CREATED, false)) {
            addDefaultItems(context);
            prefs.edit().remove(LauncherProvider.EMPTY_DATABASE_CREATED).commit();
        }
        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
        HashMap<Long, FolderInfo> folders = new HashMap<Long, FolderInfo>();
        ArrayList<ShortcutInfo> folderContents = new ArrayList<ShortcutInfo>();
        // No projection, selection or order, so every column of every row comes back in provider
        // order.
        Cursor c = context.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null, null, null, null);
        try {
            while (c.moveToNext()) {
                ItemInfo item;
                int itemType = c.getInt(c.getColumnIndexOrThrow(LauncherSettings.Favorites.ITEM_TYPE));
                String intent = c.getString(c.getColumnIndexOrThrow(LauncherSettings.Favorites.INTENT));
                // Type 2 rows become folders, type 5 rows widgets that keep only the intent's
                // component, and any other type a shortcut that keeps the whole intent.
                if (itemType == 2) {
                    item = new FolderInfo();
                } else if (itemType == 5) {
                    KiteWidgetInfo widget = new KiteWidgetInfo();
                    widget.componentName = parseIntent(intent).getComponent();
                    item = widget;
                } else {
                    ShortcutInfo shortcut = new ShortcutInfo();
                    shortcut.intent = parseIntent(intent);
                    item = shortcut;
                }
                item.id = c.getLong(c.getColumnIndexOrThrow(LauncherSettings.Favorites._ID));
                item.itemType = itemType;
                item.title = c.getString(c.getColumnIndexOrThrow(LauncherSettings.Favorites.TITLE));
                item.container = c.getLong(c.getColumnIndexOrThrow(LauncherSettings.Favorites.CONTAINER));
                item.screen = c.getInt(c.getColumnIndexOrThrow(LauncherSettings.Favorites.SCREEN));
                item.cellX = c.getInt(c.getColumnIndexOrThrow(LauncherSettings.Favorites.CELLX));
                item.cellY = c.getInt(c.getColumnIndexOrThrow(LauncherSettings.Favorites.CELLY));
                item.spanX = c.getInt(c.getColumnIndexOrThrow(LauncherSettings.Favorites.SPANX));
                item.spanY = c.getInt(c.getColumnIndexOrThrow(LauncherSettings.Favorites.SPANY));
                // Folders are indexed by id so their children can be attached after the loop,
                // whatever order the rows come in.
                if (item instanceof FolderInfo) {
                    folders.put(item.id, (FolderInfo) item);
                }
                // A row not on the desktop is treated as a folder child and must be a
                // ShortcutInfo, or the cast throws; the returned list holds desktop items only.
                if (item.container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                    items.add(item);
                } else {
                    folderContents.add((ShortcutInfo) item);
                }
            }
        } finally {
            c.close();
        }
        // Done in a second pass because a child row may come before its folder; children whose
        // folder id is not found are left out of the result but stay in the table.
        for (ShortcutInfo item : folderContents) {
            FolderInfo folder = folders.get(item.container);
            if (folder != null) {
                folder.contents.add(item);
            }
        }
        return items;
    }

    /**
     * A malformed URI yields an empty Intent instead of throwing, so one bad row does not stop the
     * whole load.
     */
    private static Intent parseIntent(String uri) {
        try {
            return Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            return new Intent();
        }
    }

    /**
     * Puts the components of IconCache's default-app list (the hotseat apps, the all-apps button and
     * the apps of defaultapp_list.xml) on the first page, sorted by label.
     */
    private void addDefaultItems(Context context) {
        // Every value of the default map must be an IconApp, or the cast throws.
        ArrayList<IconApp> defaults = new ArrayList<IconApp>();
        for (BaseIconApp app : IconCache.getInstance().mydefaultappList.values()) {
            defaults.add((IconApp) app);
        }
        // Collator gives locale-aware label order rather than raw character order.
        final Collator collator = Collator.getInstance();
        Collections.sort(defaults, new Comparator<IconApp>() {
            public int compare(IconApp a, IconApp b) {
                return collator.compare(a.getLabel().toString(), b.getLabel().toString());
            }
        });
        // Cells fill row by row and stop at grid capacity: with 4 columns, cell 5 goes to cellX 1,
        // cellY 1, and on a 4 by 4 grid only the first 16 defaults are placed.
        for (int cell = 0; cell < defaults.size() && cell < mCellCountX * mCellCountY; cell++) {
            ShortcutInfo item = new ShortcutInfo();
            item.title = defaults.get(cell).getLabel().toString();
            item.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(defaults.get(cell).getComponentName());
            addItemToDatabase(context, item, LauncherSettings.Favorites.CONTAINER_DESKTOP, 0,
                    cell % mCellCountX, cell / mCellCountX);
        }
    }

    /**
     * Position fields are set before onAddToDatabase so the inserted row holds them; the id comes
     * from the returned URI's last segment, so a URI ending in /12 gives id 12.
     */
    static void addItemToDatabase(Context context, ItemInfo item, long container, int screen, int cellX, int cellY) {
        item.container = container;
        item.screen = screen;
        item.cellX = cellX;
        item.cellY = cellY;
        ContentValues values = new ContentValues();
        item.onAddToDatabase(values);
        Uri uri = context.getContentResolver().insert(LauncherSettings.Favorites.CONTENT_URI, values);
        item.id = Long.parseLong(uri.getLastPathSegment());
    }

    /** Saves the item's new place, adding it when it is not stored yet. */
    public static void addOrMoveItemInDatabase(Context context, ItemInfo item, long container, int screen, int cellX, int cellY) {
        // NO_ID marks an item that was never inserted, which needs a new row rather than an
        // update.
        if (item.id == ItemInfo.NO_ID) {
            addItemToDatabase(context, item, container, screen, cellX, cellY);
        } else {
            item.container = container;
            item.screen = screen;
            item.cellX = cellX;
            item.cellY = cellY;
            updateItemInDatabase(context, item);
        }
    }

    public static void updateItemInDatabase(Context context, ItemInfo item) {
        ContentValues values = new ContentValues();
        item.onAddToDatabase(values);
        // onAddToDatabase fills every stored field, so the update rewrites the whole row matched
        // by _ID.
        context.getContentResolver().update(LauncherSettings.Favorites.CONTENT_URI, values,
                LauncherSettings.Favorites._ID + "=?", new String[]{String.valueOf(item.id)});
    }

    /** Deletes the item, and a folder's contents with it. */
    public static void deleteItemFromDatabase(Context context, ItemInfo item) {
        ContentResolver cr = context.getContentResolver();
        String[] args = {String.valueOf(item.id)};
        cr.delete(LauncherSettings.Favorites.CONTENT_URI, LauncherSettings.Favorites._ID + "=?", args);
        // The second delete matches rows whose container equals the folder's id, which removes the
        // folder's children one level deep.
        if (item instanceof FolderInfo) {
            cr.delete(LauncherSettings.Favorites.CONTENT_URI, LauncherSettings.Favorites.CONTAINER + "=?", args);
        }
    }

    /** Called from BubbleTextView for each item it shows; items need no check here. */
    static void checkItemInfo(ItemInfo item) {
    }

    /**
     * Package plus activity class name; ShortcutNameComparator uses it as the label-cache key.
     */
    static ComponentName getComponentNameFromResolveInfo(ResolveInfo info) {
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /**
     * Follows installs, updates and removals: the apps of the package are listed again, and the
     * home-screen items of a removed package are deleted.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        // For package:com.example.app the scheme-specific part is com.example.app. An update sends
        // REMOVED with EXTRA_REPLACING, so both flags are false: the package's apps are dropped
        // below and come back with the ADDED that follows, while its home-screen items stay.
        final String packageName = intent.getData().getSchemeSpecificPart();
        final boolean removed = Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        final boolean added = !Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction());
        sWorker.post(new Runnable() {
            public void run() {
                final ArrayList<ApplicationInfo> addedApps = new ArrayList<ApplicationInfo>();
                if (added) {
                    // setPackage limits the query to this package's launcher activities; a package
                    // with none adds nothing.
                    Intent mainIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
                    PackageManager pm = context.getPackageManager();
                    List<ResolveInfo> activities = pm.queryIntentActivities(mainIntent, 0);
                    for (ResolveInfo info : activities) {
                        // Each found activity is built on the worker and gets its category row
                        // before being published.
                        ApplicationInfo app = new ApplicationInfo(pm, context.getContentResolver(), info, null, context, false, false);
                        addCategoryRow(context, app);
                        addedApps.add(app);
                    }
                }
                if (removed) {
                    ContentResolver cr = context.getContentResolver();
                    // Scans the whole table, parsing each row's intent and comparing its package;
                    // rows with no intent are skipped.
                    Cursor c = cr.query(LauncherSettings.Favorites.CONTENT_URI, null, null, null, null);
                    try {
                        while (c.moveToNext()) {
                            String uri = c.getString(c.getColumnIndexOrThrow(LauncherSettings.Favorites.INTENT));
                            if (uri != null && packageName.equals(ItemInfo.getPackageName(parseIntent(uri)))) {
                                cr.delete(LauncherSettings.Favorites.CONTENT_URI, LauncherSettings.Favorites._ID + "=?",
                                        new String[]{c.getString(c.getColumnIndexOrThrow(LauncherSettings.Favorites._ID))});
                            }
                        }
                    } finally {
                        c.close();
                    }
                }
                // List edits run on the main thread. All entries of the package are removed before
                // the fresh ones are appended at the end, unsorted, so a CHANGED broadcast
                // replaces entries instead of duplicating them.
                mHandler.post(new Runnable() {
                    public void run() {
                        ArrayList<ApplicationInfo> removedApps = new ArrayList<ApplicationInfo>();
                        for (ApplicationInfo app : mBgAllAppsList.data) {
                            if (packageName.equals(app.componentName.getPackageName())) {
                                removedApps.add(app);
                            }
                        }
                        mBgAllAppsList.data.removeAll(removedApps);
                        mBgAllAppsList.data.addAll(addedApps);
                        Launcher launcher = getLauncher();
                        if (launcher != null) {
                            // The removed flag lets the Launcher tell an uninstall from a refresh
                            // of the same package.
                            launcher.bindAppsChanged(packageName, removedApps, addedApps, removed);
                        }
                    }
                });
            }
        });
    }

    /** Sorts launcher activities by their labels, which it keeps in the shared label cache. */
    public static class ShortcutNameComparator implements Comparator<ResolveInfo> {
        /**
         * Collator gives locale-aware ordering of labels.
         */
        private final Collator mCollator = Collator.getInstance();
        private final PackageManager mPackageManager;
        /**
         * Map owned by the caller, keyed by ComponentName and filled as labels are loaded, so it
         * persists across comparators that share it.
         */
        private final HashMap<Object, CharSequence> mLabelCache;

        ShortcutNameComparator(PackageManager pm, HashMap<Object, CharSequence> labelCache) {
            mPackageManager = pm;
            mLabelCache = labelCache;
        }

        public final int compare(ResolveInfo a, ResolveInfo b) {
            return mCollator.compare(getLabel(a).toString(), getLabel(b).toString());
        }

        /**
         * A cache miss loads the label from the package manager, so sorting many activities loads
         * each label only once.
         */
        private CharSequence getLabel(ResolveInfo info) {
            ComponentName key = getComponentNameFromResolveInfo(info);
            CharSequence label = mLabelCache.get(key);
            if (label == null) {
                label = info.loadLabel(mPackageManager).toString();
                mLabelCache.put(key, label);
            }
            return label;
        }
    }
}
