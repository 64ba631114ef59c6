/*
 * Keeps the search bar widget served by GoogleSearchWidgetService through a repeating alarm.
 * Binding a widget styles its view and schedules the service with one static PendingIntent.
 * Deleting the last search bar cancels that alarm and stops the service.
 */
package com.home.mega.launcher.widget.googlesearch;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.home.mega.launcher.widget.MegaWidgetManager;
import com.home.mega.launcher.widget.MegaWidgetProvider;

public class GoogleSearchWidgetProvider extends MegaWidgetProvider {
    private static final int pendingRequestCode = 1001;
    long tenSeconds = 10 * 1000;
    /**
     * Static, so the deletion path cancels the same PendingIntent that binding scheduled.
     */
    private static PendingIntent service = null;

    @Override
    public void onBind(Context context, MegaWidgetManager megaWidgetManager, int appId) {
        super.onBind(context, megaWidgetManager, appId);
        new GoogleSearchWidget(context).bindWidget(appId);
        // Later binds reuse this PendingIntent, and AlarmManager replaces an alarm set with it
        // instead of adding another. RTC reads tenSeconds as an absolute time long past, so the
        // first run fires at once and then repeats about every ten seconds.
        if (service == null)
            service = PendingIntent.getService(context, pendingRequestCode,
                    new Intent(context, GoogleSearchWidgetService.class), PendingIntent.FLAG_CANCEL_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .setInexactRepeating(AlarmManager.RTC, tenSeconds, tenSeconds, service);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // The alarm and the service serve every search bar, so they stay while one is left.
        if (MegaWidgetManager.getInstance().hasWidgetOnHome(new ComponentName(context, GoogleSearchWidgetProvider.class))) return;
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.cancel rejects a null PendingIntent
        if (service != null)
            alarmManager.cancel(service);
        context.stopService(new Intent(context, GoogleSearchWidgetService.class));
    }
}
