// Stand-in for com.ram.speed.booster.RAMBooster: scans memory and the running processes with
// ActivityManager and cleans by ending the background processes that the last scan found. Both
// run on a worker thread and report, off the UI thread, through the listeners.
package com.ram.speed.booster;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ram.speed.booster.interfaces.CleanListener;
import com.ram.speed.booster.interfaces.ScanListener;
import com.ram.speed.booster.utils.ProcessInfo;

import java.util.ArrayList;
import java.util.List;

public class RAMBooster {
    private static final long MB = 1024 * 1024;
    private final Context context;
    private final ActivityManager activityManager;
    private ScanListener scanListener;
    private CleanListener cleanListener;
    private volatile List<ProcessInfo> appsToClean;

    public RAMBooster(Context context) {
        this.context = context;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public void setScanListener(ScanListener listener) {
        scanListener = listener;
    }

    public void setCleanListener(CleanListener listener) {
        cleanListener = listener;
    }

    /** With isSystem false, processes of system apps are left out of the list to clean. */
    public void startScan(final boolean isSystem) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (scanListener != null) scanListener.onStarted();
                List<ProcessInfo> found = new ArrayList<>();
                List<ActivityManager.RunningAppProcessInfo> running = activityManager.getRunningAppProcesses();
                if (running != null) {
                    for (ActivityManager.RunningAppProcessInfo p : running) {
                        if (p.pkgList == null || isOwn(p.pkgList) || (!isSystem && isSystem(p.pkgList[0]))) continue;
                        found.add(new ProcessInfo(p.processName, p.pkgList));
                    }
                }
                appsToClean = found;
                ActivityManager.MemoryInfo memory = memory();
                if (scanListener != null) scanListener.onFinished(memory.availMem / MB, memory.totalMem / MB, found);
            }
        }).start();
    }

    /** Does nothing before a scan has found what to clean. */
    public void startClean() {
        final List<ProcessInfo> apps = appsToClean;
        if (apps == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (cleanListener != null) cleanListener.onStarted();
                for (ProcessInfo app : apps) {
                    for (String pkg : app.packages) activityManager.killBackgroundProcesses(pkg);
                }
                ActivityManager.MemoryInfo memory = memory();
                if (cleanListener != null) cleanListener.onFinished(memory.availMem / MB, memory.totalMem / MB);
            }
        }).start();
    }

    private ActivityManager.MemoryInfo memory() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memory);
        return memory;
    }

    private boolean isOwn(String[] packages) {
        for (String pkg : packages) if (pkg.equals(context.getPackageName())) return true;
        return false;
    }

    private boolean isSystem(String pkg) {
        try {
            return (context.getPackageManager().getApplicationInfo(pkg, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
