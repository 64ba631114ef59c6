/*
 * Builds and holds the icon-theme state that the Picasso-based icon loader reads: the icon size
 * and inner size, the theme's background, foreground and mask bitmaps, and a map of default apps
 * keyed by component. One shared instance is made with createInstance and read with getInstance.
 * When asked to load icons, the constructor runs setIconSize before setIconProperties, so the
 * theme bitmaps are scaled to the size just read. The class also resolves full-resolution activity
 * icons, falling back to the system default icon, and fills application titles from a label cache.
 * Calls that reset or invalidate Picasso entries run under one shared lock.
 */
package com.home.mega.launcher;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.home.mega.launcher.util.Utilities;
import com.home.mega.launcher.widget.calendarwidget.DynamicCalendarWidget;
import com.home.mega.launcher.widget.clockwidget.AnimClockWidget;
import com.squareup.picasso.BaseIconApp;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.vincentbrison.openlibraries.android.dualcache.CacheEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class IconCache
{

    private static final String TAG = "Launchers.IconCache";

    /**
     * Stays null until createInstance runs. In LauncherApplication that only happens when the
     * workspace is to be loaded, so callers can check instanceNotNull before using getInstance.
     */
    private static IconCache     INSTANCE;
    private final LauncherApplication mContext;
    private final PackageManager mPackageManager;
    /**
     * Rebuilt by setIconSize. isDefaultIcon compares by reference, so only this exact Bitmap
     * object counts as the default icon, not an equal copy.
     */
    private Bitmap               mDefaultIcon;

    SharedPreferences            preferences;
    public static String         ICON_SIZE  = "iconsize";
    private int                  iconSize;
    private int                  mInnerIconSize;
    private List<Bitmap>         backgroundArray;
    private List<Bitmap>         forgroundArray;
    Bitmap maskBitmap;
    private ActivityManager activityManager;
    public  HashMap<ComponentName, BaseIconApp> mydefaultappList;

    /**
     * Shared by remove, flush, reloadCache and getTitleAndIcon, so Picasso invalidation, clearing
     * and title filling from different threads (such as LoadAllApp) do not interleave.
     */
    Object  lock = new Object();

    public IconCache(LauncherApplication context, boolean loadIcons) {
        activityManager =
                (ActivityManager) context .getSystemService(android.content.Context.ACTIVITY_SERVICE);
        mContext = context;
        mPackageManager = context.getPackageManager();
        preferences =
                mContext.getSharedPreferences(LauncherApplication.getSharedPreferencesKey(),
                        Context.MODE_PRIVATE);
        PicassoProvider.context = mContext;
        Picasso.with();
        Picasso.setResourses(ThemeResourses.getResourses(mContext));
        // With loadIcons false, no size, default icon or theme bitmaps are prepared. getIconSize
        // then returns 0 and the bitmap lists stay null until setIconSize and setIconProperties
        // are called, in that order.
        if (loadIcons) {
            setIconSize(false);
            setIconProperties();
        }
    }

    public static IconCache getInstance() {
        return INSTANCE;
    }

    public static boolean instanceNotNull() {
        return INSTANCE != null;
    }

    public static void createInstance(LauncherApplication context, boolean loadIcons) {
        INSTANCE = new IconCache(context, loadIcons);
    }

    private ActivityManager.MemoryInfo getAvailableMemory() {
        ActivityManager activityManager =
                (ActivityManager) mContext.getSystemService(
                        Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public Drawable getFullResDefaultActivityIcon() {
        return getFullResIcon(Resources.getSystem(), android.R.mipmap.sym_def_app_icon);
    }

    @SuppressLint("NewApi")
    public Drawable getFullResIcon(Resources resources, int iconId) {
        Drawable d = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                int density = activityManager.getLauncherLargeIconDensity();
                d = resources.getDrawableForDensity(iconId, density);
            } else {
                d = resources.getDrawable(iconId);
            }
        } catch (Resources.NotFoundException e) {
            d = null;
        }

        return (d != null) ? d : getFullResDefaultActivityIcon();
    }

    /**
     * Falls back to the system default icon when the package is not installed or iconId is 0, the
     * value that means no resource.
     */
    public Drawable getFullResIcon(String packageName, int iconId) {
        Resources resources;
        try {
            resources = mPackageManager.getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            resources = null;
        }
        if (resources != null) {
            if (iconId != 0) {
                return getFullResIcon(resources, iconId);
            }
        }
        return getFullResDefaultActivityIcon();
    }

    public Drawable getFullResIcon(ResolveInfo info) {
        return getFullResIcon(info.activityInfo);
    }

    /**
     * getIconResource gives the activity's own icon, or the application's icon when the activity
     * has none. A result of 0 or an unknown package gives the system default icon.
     */
    public Drawable getFullResIcon(ActivityInfo info) {
        Resources resources;
        try {
            resources = mPackageManager.getResourcesForApplication( info.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            resources = null;
        }
        if (resources != null) {
            int iconId = info.getIconResource();
            if (iconId != 0) {
                return getFullResIcon(resources, iconId);
            }
        }
        return getFullResDefaultActivityIcon();
    }

    /**
     * Math.max(…, 1) keeps createBitmap from getting a zero or negative size when the drawable
     * reports no intrinsic width or height (-1).
     */
    private Bitmap makeDefaultIcon() {
        Drawable d = getFullResDefaultActivityIcon();
        Bitmap b =
                Bitmap.createBitmap(Math.max(d.getIntrinsicWidth(), 1), Math.max(
                        d.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(c);
        return b;
    }

    /**
     * Builds a lowercase key from the short flattened name. For example, com.foo/.Main becomes
     * com_foo/_Main, then com_foo-_Main, then com_foo-_main. Keys longer than 64 characters are
     * cut to their first 62.
     */
    public String convertToString(ComponentName componentName) {
        String key =
                componentName.flattenToShortString().replace(".", "_").replace("/", "-")
                        .replace("$", "_").toLowerCase();
        if (key.length() > 64) {
            key = key.substring(0, 62);
        }
        return key;
    }



    public void remove(ComponentName componentName) {
        synchronized (lock) {
            Picasso.with().invalidate(componentName);
        }
    }

    public void flush() {
        synchronized (lock) {
            Picasso.with().clear();
        }
    }

    /**
     * Resets Utilities' cached icon dimensions to -1, recomputes the inner size, rebuilds the
     * default-app map and the theme bitmaps, and clears Picasso last so later loads use the new
     * settings. It reuses the current iconSize field and does not re-read the preference, so a
     * changed size needs setIconSize first.
     */
    public void reloadCache() {

        Utilities.sIconWidth = Utilities.sIconHeight = -1;
        float scale = ThemeResourses.getFloatValue("app_inner_icon_size", mContext);
        // Example: iconSize 96 with a theme scale of 0.75 gives 72. The int cast truncates toward
        // zero.
        mInnerIconSize = (int) (iconSize * scale);
        Picasso.setInnerSize(mInnerIconSize);

        mydefaultappList = getMyDefaultAppList();

        setIconProperties();

        synchronized (lock) {
            Picasso.with().clear();
        }

    }

    /**
     * Replaces both lists rather than appending to them, so repeated calls do not grow them. Every
     * bitmap is scaled square to iconSize, which must already be positive because
     * createScaledBitmap rejects a size of 0. An entry, or the mask, is null when its resource
     * cannot be decoded.
     */
    public void setIconProperties() {

        int arrBack[] = ThemeResourses.getResourseList(mContext, "icon_back");
        backgroundArray = new ArrayList<Bitmap>();

        int arrFore[] = ThemeResourses.getResourseList(mContext, "icon_front");
        forgroundArray = new ArrayList<Bitmap>();
       Resources res =ThemeResourses.getResourses(mContext);

        for (int i = 0; i < arrBack.length; i++) {
            backgroundArray.add(getBackgroundBitmap( arrBack[i],res));
        }

        for (int i = 0; i < arrFore.length; i++) {
            forgroundArray.add(getBackgroundBitmap(arrFore[i],res));
        }

        int maskId = ThemeResourses.getResourseId("mask", mContext);

        maskBitmap = getBackgroundBitmap( maskId,res);

        Picasso.setBackgroundArray(backgroundArray);
        Picasso.setForgroundArray(forgroundArray);
        Picasso.setMaskBitmap(maskBitmap);
    }

    /**
     * labelCache may be null; when given it is keyed by component name and filled on a miss. A
     * recent app's title gets an "@" prefix.
     */
    public void getTitleAndIcon(ApplicationInfo application, ResolveInfo info,HashMap<Object, CharSequence> labelCache,Boolean isRecentApp, boolean updateIcon){
        synchronized (lock) {
            // The cache key is the component name derived from the ResolveInfo, so each activity
            // gets its own label entry, even when several share a package.
            final ComponentName className = LauncherModel.getComponentNameFromResolveInfo(info);
            String label;
            if (labelCache != null && labelCache.containsKey(className)) {
                label = labelCache.get(className).toString();
            } else {
                label = info.loadLabel(mPackageManager).toString();
                if (labelCache != null) {
                    labelCache.put(className, label);
                }
            }
            if (label == null) {
                label = info.activityInfo.name;
            }
           // isRecentApp is a boxed Boolean and is unboxed here, so passing null throws
           // NullPointerException.
           if (isRecentApp) {
              application.title = "@" + label;
                }
            else {
               application.title = label;
                }
        }
    }

    public boolean isDefaultIcon(Bitmap icon) {
        return mDefaultIcon == icon;
    }

    /**
     * Reads the size from preferences. It falls back to the app_icon_size dimension in pixels,
     * truncated to int, when the value is unset or not positive. It then derives the inner size,
     * rebuilds the default icon and passes both sizes to Picasso.
     */
    public void setIconSize(Boolean relod_iconcache) {
        int defaultScale = (int) mContext.getResources().getDimension(R.dimen.app_icon_size);
        iconSize = preferences.getInt(ICON_SIZE, defaultScale);
        if (iconSize <= 0)
            iconSize = defaultScale;
        float scale = ThemeResourses.getFloatValue("app_inner_icon_size", mContext);

        mInnerIconSize = (int) (iconSize * scale);

        mDefaultIcon = makeDefaultIcon();

        Picasso.setIconSize(iconSize);
        Picasso.setInnerSize(mInnerIconSize);
    }

    public int getIconSize() {
        return iconSize;
    }

    public int getInnerIconSize(){ return mInnerIconSize;}

    public List<Bitmap> getBackgroundArray() {
        return backgroundArray;
    }

    public List<Bitmap> getForgroundArray() {
        return forgroundArray;
    }

    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    /**
     * Merges the theme's hotseat list with the parsed default-app list; if either source fails,
     * its stack trace is printed and the other is still used. It keeps only entries whose activity
     * resolves, sets their labels, removes icon duplicates, then stores and publishes the
     * resulting map.
     */
    public HashMap<ComponentName, BaseIconApp> getMyDefaultAppList() {
        List<IconApp> mdefaultappList = new ArrayList<IconApp>();
        try {
            mdefaultappList = ThemeResourses.getHotseatAppList(mContext);
        }
        catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        try {
            mdefaultappList.addAll(ThemeResourses.parseDefaultAppList(mContext));
        }
        catch ( IOException e){
            e.printStackTrace();
        }

        List<IconApp> myDefaultAppList = new ArrayList<>();
        PackageManager packManager = mContext.getPackageManager();
        for(int p=0;p<mdefaultappList.size();p++) {
            IconApp defaultApp = mdefaultappList.get(p);
            ActivityInfo activityInfo = null;
            try {
                activityInfo = packManager.getActivityInfo(defaultApp.getComponentName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {

            }
            if (activityInfo != null) {
                defaultApp.setLabel(activityInfo.loadLabel(packManager));
                // Matching is a case-sensitive substring test on the loaded label, and "Clock" is
                // checked first, so a label containing both words goes only to the clock widget.
                // Each later match calls the setter again, in list order.
                if (defaultApp.getLabel().toString().contains("Clock")){
                    AnimClockWidget.setClockComponent(defaultApp.getComponentName());

                }else   if (defaultApp.getLabel().toString().contains("Calendar")){
                    DynamicCalendarWidget.setCalendarComponent(defaultApp.getComponentName());

                }

                myDefaultAppList.add(defaultApp);
            }
        }

        // Drops apps that share the same icon drawable; the first one is kept
          Set<IconApp> iconSet = new TreeSet(new Comparator<IconApp>() {
              @Override
              public int compare(IconApp lhs, IconApp rhs) {
                  return Integer.compare(lhs.icondrawable, rhs.icondrawable);
              }
          }
          );
        // The TreeSet orders the kept apps by ascending icondrawable. For example, A(5), B(3),
        // C(5) leave B then A, and C is dropped.
        iconSet.addAll(myDefaultAppList);
        // The merged source list is reused as an indexed copy of the set, so the loop below can
        // read it by position and its size matches iconSize's count.
        mdefaultappList.clear();
        mdefaultappList.addAll(iconSet);

        HashMap<ComponentName, BaseIconApp> appsByComponent = new HashMap<ComponentName, BaseIconApp>();
        for (int st=0;st<iconSet.size();st++){
            appsByComponent.put(mdefaultappList.get(st).getComponentName(),mdefaultappList.get(st));
        }

        // Stored in the field as well as returned, so both the LoadAllApp thread's call and
        // reloadCache's assignment leave the field set.
        mydefaultappList = appsByComponent;

        Picasso.setDefaultAppList(mydefaultappList);
        return appsByComponent;
    }

    /**
     * Stretches the bitmap to a size-by-size square with filtering; the aspect ratio is not kept.
     */
    public Bitmap GetScaledIcon(Bitmap bitmap, int size){
        return  Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    /**
     * Returns null when res is null or the resource cannot be decoded, otherwise a filtered copy
     * scaled to an iconSize square.
     */
    public Bitmap getBackgroundBitmap( final int itemId,Resources res) {
        Bitmap backBitmap = null;
        if (res != null)
            backBitmap = BitmapFactory.decodeResource(res, itemId);
        if (backBitmap != null) {
            backBitmap = Bitmap.createScaledBitmap(backBitmap, iconSize, iconSize, true);
            return backBitmap;
        } else
            return backBitmap;
    }

    private CacheEntry cacheLocked(ComponentName componentName, ResolveInfo info, HashMap<Object, CharSequence> labelCache, boolean usePackageTitle) {
        return null;
    }

    public Bitmap getIcon(ComponentName componentName, ResolveInfo info, HashMap<Object, CharSequence> labelCache, boolean usePackageTitle) {
        return null;
    }

    public Bitmap getIcon(Intent intent,boolean  useBackgroundAndMask) {
        return null;
    }
}
