/*
 * Describes one launchable activity as a list item. It holds the component, a launcher intent
 * built from it, download flags from the package manager, the install time, and a hidden flag
 * stored in the launcher's category table. The main constructor fills these from a resolved
 * activity, reads the stored hidden state, then asks the shared icon cache to set the title and
 * icon. updateAppVisiblity flips the hidden flag and writes it back to the same table, keyed by
 * the component.
 */
package com.home.mega.launcher;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.home.mega.launcher.themes.MineThemeFragment;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class ApplicationInfo extends ItemInfo {
    /**
     * Bits or'ed into flags. UPDATED_SYSTEM_APP_FLAG is the next bit, so a value of 3 means both
     * are set.
     */
    public static final int DOWNLOADED_FLAG = 1;
    private static final String TAG = "Launchers.ApplicationInfo";
    public static final int UPDATED_SYSTEM_APP_FLAG = 2;
    private boolean isChecked;
    public ComponentName componentName;
    public int flags = 0;
    public long firstInstallTime;
    public Intent intent;
    public Boolean isRecentApp = false;
    public boolean isSystemApp = false;
    /**
     * Stored hidden state, 0 meaning shown. updateAppVisiblity treats any positive value as hidden
     * and toggles between 0 and 1.
     */
    public int isHidden = 0;

    public ApplicationInfo() {
        this.isChecked = false;
        // An item built this way keeps item type 1 because setActivity, which sets 0, is not
        // called here.
        this.itemType = 1;
    }

    public ApplicationInfo(PackageManager pm, ContentResolver cr, ResolveInfo info, HashMap<Object, CharSequence> labelCache, Context context, Boolean isRecentApp, boolean isThemeChanged) {
        this.isChecked = false;
        final String packageName = info.activityInfo.packageName;
        this.componentName = new ComponentName(packageName, info.activityInfo.name);
        this.isRecentApp = isRecentApp;
        // isAppHidden keys its query on componentName, so it must run after componentName is
        // assigned. With no stored row, isHidden keeps 0.
        isAppHidden(context, cr);
        this.container = NO_ID;
        // The launcher itself is started without resetting its task
        if (packageName.equals(MineThemeFragment.LAUNCHER_PACKAGE_NAME)) {
            setActivity(this.componentName, Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            setActivity(this.componentName, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        try {
            android.content.pm.ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            // A package without the platform system bit gets DOWNLOADED_FLAG. It also gets
            // UPDATED_SYSTEM_APP_FLAG if FLAG_UPDATED_SYSTEM_APP is set.
            if ((appInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0) {
                this.flags |= DOWNLOADED_FLAG;
                if ((appInfo.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                    this.flags |= UPDATED_SYSTEM_APP_FLAG;
                }
            }
            // A NameNotFoundException from either lookup is only logged. Flags already set stay
            // set, firstInstallTime keeps 0, and construction goes on.
            this.firstInstallTime = pm.getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "PackageManager.getApplicationInfo failed for " + packageName);
        }
        // Unlike flags, this reads the system bit from the resolved activity's own application
        // info, so it needs no package lookup and cannot fail on a missing package.
        this.isSystemApp = isSystemPackage(info.activityInfo);
        // On a theme change, title and icon are filled only if the cache already exists, so with
        // no cache they stay unset. Without a theme change, the cache is created on demand first.
        if (IconCache.instanceNotNull() && isThemeChanged) {
            IconCache.getInstance().getTitleAndIcon(this, info, labelCache, isRecentApp, isThemeChanged);
        } else if (!isThemeChanged) {
            if (!IconCache.instanceNotNull()) {
                IconCache.createInstance(LauncherApplication.getINSTANCE(), false);
            }
            IconCache.getInstance().getTitleAndIcon(this, info, labelCache, isRecentApp, isThemeChanged);
        }
    }

    public ApplicationInfo(ApplicationInfo info) {
        super(info);
        this.isChecked = false;
        this.componentName = info.componentName;
        // A null title throws here. The intent is copied into a new Intent while componentName is
        // shared. isHidden, isRecentApp and isSystemApp keep their field defaults.
        this.title = info.title.toString();
        this.intent = new Intent(info.intent);
        this.flags = info.flags;
        this.firstInstallTime = info.firstInstallTime;
    }

    /**
     * Only the title is set. componentName and intent stay null.
     */
    public ApplicationInfo(String pkg) {
        this.isChecked = false;
        this.title = pkg;
    }

    /**
     * Hands the intent, the platform default app icon and showBase to the image loader with the
     * view as target. Both overloads always return null, so the icon has to be taken from the
     * view.
     */
    public Bitmap getIcon(boolean showBase, TextView iconView) {
        Picasso.with().load(this.intent, android.R.mipmap.sym_def_app_icon, showBase).into(iconView, null);
        return null;
    }

    public Bitmap getIcon(boolean showBase, ImageView iconView) {
        Picasso.with().load(this.intent, android.R.mipmap.sym_def_app_icon, showBase).into(iconView, null);
        return null;
    }

    public String getPackageName() {
        return ItemInfo.getPackageName(this.intent);
    }

    final void setActivity(ComponentName className, int launchFlags) {
        this.componentName = className;
        // Builds a MAIN intent in the LAUNCHER category for the component. setFlags replaces any
        // earlier flags instead of adding to them.
        this.intent = new Intent(Intent.ACTION_MAIN);
        this.intent.addCategory(Intent.CATEGORY_LAUNCHER);
        this.intent.setComponent(className);
        this.intent.setFlags(launchFlags);
        this.itemType = 0;
    }

    private boolean isSystemPackage(ActivityInfo info) {
        return (info.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override // com.home.mega.launcher.ItemInfo
    public String toString() {
        if (this.title != null) {
            return "ApplicationInfo(title=" + this.title.toString() + ")";
        }
        return "ApplicationInfo(title=null)";
    }

    public ShortcutInfo makeShortcut(Context context) {
        return new ShortcutInfo(this, context);
    }

    public ComponentName getComponentName() {
        return this.componentName;
    }

    public int getIsHidden() {
        return this.isHidden;
    }

    public void setIsHidden(int isHidden) {
        this.isHidden = isHidden;
    }

    // Reads the stored hidden state of this component from the category table
    public void isAppHidden(Context context, ContentResolver cr) {
        // Rows are matched on componentName.toString(), the same key that updateAppVisiblity
        // writes with.
        Cursor cursor = cr.query(LauncherSettings.Category.CONTENT_URI, null, "componentName=?", new String[]{this.componentName.toString()}, null);
        if (cursor != null && cursor.getCount() > 0) {
            try {
                cursor.moveToFirst();
                // Only the first matching row is read.
                this.isHidden = cursor.getInt(cursor.getColumnIndex(LauncherSettings.Category.IS_HIDDEN));
            } finally {
                cursor.close();
            }
        }
        // Closes a cursor that came back with no rows, because the try block above runs only for a
        // non-empty cursor.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public void updateAppVisiblity(Context context) {
        // Toggle: any positive value becomes 0, and 0 or a negative value becomes 1. For example,
        // 2 goes to 0.
        if (this.isHidden > 0) {
            this.isHidden = 0;
        } else {
            this.isHidden = 1;
        }
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(LauncherSettings.Category.IS_HIDDEN, this.isHidden);
        // The new value is written with update, matching rows by the same key isAppHidden reads
        // with.
        cr.update(LauncherSettings.Category.CONTENT_URI, values, "componentName=?", new String[]{this.componentName.toString()});
    }
}
