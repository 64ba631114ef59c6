/*
 * Process-wide singleton registry for launcher-hosted widgets, keyed by ids from an incrementing
 * counter. bindKiteWidgetId assigns an id, stores the KiteWidgetInfo and broadcasts a bind action
 * to the widget's provider component. The provider answers through bindAppWidget or
 * updateAppWidget with a View, which is stored on the info and handed to the Launcher. The id map
 * and the Launcher reference are shared state. An id must be bound before the per-id setters or
 * view lookups find anything. Deletion removes the entry and broadcasts the deleted action.
 */
package com.home.mega.launcher.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.home.mega.launcher.KiteWidgetInfo;
import com.home.mega.launcher.Launcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MegaWidgetManager {

    String TAG = "Launchers.MegaWidgetManager";
    /**
     * Launcher-private actions and extras that follow the AppWidget lifecycle. MegaWidgetProvider
     * switches on these action strings.
     */
    public static final String ACTION_APPWIDGET_BIND = "com.home.mega.launcher.ACTION_APPWIDGET_BIND";
    public static final String EXTRA_APPWIDGET_ID = "com.home.mega.launcher.EXTRA_APPWIDGET_ID";
    public static final String EXTRA_APPWIDGET_IDS = "com.home.mega.launcher.EXTRA_APPWIDGET_IDS";
    public static final String ACTION_APPWIDGET_UPDATE = "com.home.mega.launcher.ACTION_APPWIDGET_UPDATE";
    public static final String ACTION_APPWIDGET_DELETED = "com.home.mega.launcher.ACTION_APPWIDGET_DELETED";
    public static final String ACTION_APPWIDGET_ENABLED = "com.home.mega.launcher.ACTION_APPWIDGET_ENABLED";
    public static final String ACTION_APPWIDGET_OPTIONS_CHANGED =
            "com.home.mega.launcher.ACTION_APPWIDGET_OPTIONS_CHANGED";
    public static final String EXTRA_APPWIDGET_OPTIONS =
            "com.home.mega.launcher.EXTRA_APPWIDGET_OPTIONS";
    public static final String ACTION_APPWIDGET_RESTORED =
            "com.home.mega.launcher.ACTION_APPWIDGET_RESTORED";
    public static final String ACTION_APPWIDGET_DISABLED =
            "com.home.mega.launcher.ACTION_APPWIDGET_DISABLED";
    public static final String EXTRA_APPWIDGET_OLD_IDS =
            "com.home.mega.launcher.EXTRA_APPWIDGET_OLD_IDS";

    /**
     * Created eagerly, so getInstance returns the same object for the whole process.
     */
    private static MegaWidgetManager INSTANCE = new MegaWidgetManager();

    /**
     * Must be set through setmLauncher before hasWidgetOnHome is called, or before updateAppWidget
     * runs for a preloaded entry, because both use it without a null check.
     */
    private Launcher mLauncher;

    private MegaWidgetManager() {
    }

    /**
     * Starts at 0 and is incremented before use, so the first id is 1, the next is 2, and ids are
     * not reused after deletion.
     */
    private AtomicInteger seq = new AtomicInteger(0);

    /**
     * Held only in memory, so a fresh process starts with no bound ids.
     */
    private HashMap<Integer, KiteWidgetInfo> widgets = new HashMap<>();

    public static MegaWidgetManager getInstance() {
        return INSTANCE;
    }

    public void setmLauncher(Launcher mLauncher) {
        this.mLauncher = mLauncher;
    }

    public Launcher getmLauncher() {
        return mLauncher;
    }

    public int getUniqueId() {
        return seq.incrementAndGet();
    }

    /**
     * The entry is stored before the broadcast goes out, so the provider's later bindAppWidget
     * call can find it by id. The method always returns true.
     */
    public boolean bindKiteWidgetId(KiteWidgetInfo kiteWidgetInfo, Context context) {
        int uniqueNumber = getUniqueId();
        kiteWidgetInfo.appWidgetId = uniqueNumber;
        widgets.put(uniqueNumber, kiteWidgetInfo);

        Intent intent = new Intent();
        intent.setComponent(kiteWidgetInfo.componentName);
        intent.setAction(ACTION_APPWIDGET_BIND);
        intent.putExtra(EXTRA_APPWIDGET_ID, uniqueNumber);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(intent);
        return true;
    }

    public
            boolean updateMegaWidgetView(KiteWidgetInfo kiteWidgetInfo, Context context) {
        Intent intent = new Intent();
        intent.setComponent(kiteWidgetInfo.componentName);
        intent.setAction(ACTION_APPWIDGET_UPDATE);
        intent.putExtra(EXTRA_APPWIDGET_ID, kiteWidgetInfo.appWidgetId);
        context.sendBroadcast(intent);
        return true;
    }

    /**
     * Scans every entry and returns matching ids in HashMap iteration order, not in id order. If
     * nothing matches, the array is empty.
     */
    public int[] getAppWidgetIds(ComponentName compName) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (HashMap.Entry<Integer, KiteWidgetInfo> entry : widgets.entrySet()) {
            if (compName.equals(entry.getValue().componentName)) {
                arrayList.add(entry.getKey());
            }
        }
        return convertIntegers(arrayList);
    }

    /**
     * True while the current launcher's home screen still shows a widget of the component. Ids
     * bound before the home screen was read again, or by an earlier launcher, are left out.
     */
    public boolean hasWidgetOnHome(ComponentName compName) {
        for (KiteWidgetInfo kiteWidgetInfo : widgets.values()) {
            if (compName.equals(kiteWidgetInfo.componentName) && kiteWidgetInfo.megaWidgetView != null
                    && kiteWidgetInfo.megaWidgetView.getRootView() == mLauncher.getWindow().getDecorView()) {
                return true;
            }
        }
        return false;
    }

    public int[] convertIntegers(ArrayList<Integer> integers) {
        int[] ret = new int[integers.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = integers.get(i).intValue();
        }
        return ret;
    }

    /**
     * The view is stored for any known id, but the Launcher is notified only when the entry is
     * preloaded. Unknown ids are ignored.
     */
    public void updateAppWidget(int id, View view) {
        KiteWidgetInfo kiteWidgetInfo = widgets.get(id);
        if (kiteWidgetInfo != null) {
            kiteWidgetInfo.megaWidgetView = view;
        }
        if (kiteWidgetInfo != null && kiteWidgetInfo.isPreloaded()) {
            mLauncher.updateMegaWidget(kiteWidgetInfo);
        }
    }

    /**
     * The reverse of updateAppWidget: the Launcher binds the widget only while the entry is not
     * yet preloaded, and only if a Launcher is set.
     */
    public void bindAppWidget(int id, View view) {
        KiteWidgetInfo kiteWidgetInfo = widgets.get(id);
        if (kiteWidgetInfo != null) {
            kiteWidgetInfo.megaWidgetView = view;
            if (!kiteWidgetInfo.isPreloaded() && mLauncher != null) {
                mLauncher.bindMegaWidget(kiteWidgetInfo);
            }
        }
    }

    public View getAppWidgetViews(int id) {
        if (widgets != null && widgets.get(id) != null) {
            return widgets.get(id).megaWidgetView;
        }
        return null;
    }

    public void deleteKiteWidget(KiteWidgetInfo kiteWidgetInfo, Context context) {
        // An unknown id sends no broadcast, so deleting the same widget twice notifies the
        // provider only once.
        if (widgets.containsKey(kiteWidgetInfo.appWidgetId)) {
            widgets.remove(Integer.valueOf(kiteWidgetInfo.appWidgetId));
            Intent intent = new Intent();
            intent.setComponent(kiteWidgetInfo.componentName);
            intent.setAction(ACTION_APPWIDGET_DELETED);
            intent.putExtra(EXTRA_APPWIDGET_ID, kiteWidgetInfo.appWidgetId);
            context.sendBroadcast(intent);

        }
    }

    /**
     * This and the two setters below do nothing for ids that are not in the map.
     */
    public void setPendingComponentNameInfo(int id, ComponentName compName) {
        if (widgets != null && widgets.get(id) != null) {
            widgets.get(id).onClickCompName = compName;
        }
    }

    public void setPendingIntentInfo(int id, Intent pendingIntent) {
        if (widgets != null && widgets.get(id) != null) {
            widgets.get(id).intent = pendingIntent;
        }
    }

    public void setPendingPackageName(int id, String packageName) {
        if (widgets != null && widgets.get(id) != null) {
            widgets.get(id).packageName = packageName;
        }
    }
}
