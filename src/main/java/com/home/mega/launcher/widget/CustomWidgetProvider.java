/*
 * Provider for the custom widget. On bind it builds the widget view and schedules a repeating
 * alarm that starts CustomWidgetService. When no widget of this provider is left on the current
 * home screen, it cancels that alarm and stops the service. The PendingIntent lives in a static
 * field so that the deletion path cancels the same one the alarm was set with.
 */
package com.home.mega.launcher.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class CustomWidgetProvider extends MegaWidgetProvider {
    /**
     * Ten seconds in milliseconds, used both as the trigger time and as the repeat interval.
     */
    long tenSeconds = 1000 * 10;

    private static PendingIntent service = null;

    private final static int pendingRequestCode = 1001;

    @Override
    public void onBind(Context context, MegaWidgetManager kiteWidgetManager, int appWidgetId) {
        CustomWidget customWidget = new CustomWidget(context);
        customWidget.bindWidget(appWidgetId);
        sendUpdateIntent(context);
    }

    public void sendUpdateIntent(Context context) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, CustomWidgetService.class);
        // The PendingIntent is built once per process and reused on later calls.
        if (service == null) {
            service = PendingIntent
                    .getService(context, pendingRequestCode, i, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        // RTC takes a wall-clock trigger time and does not wake the device. Inexact repeating lets
        // the system batch deliveries, so the ten-second spacing is approximate.
        alarmManager.setInexactRepeating(AlarmManager.RTC, tenSeconds, tenSeconds, service);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // The base class's onDeleted has an empty body.
        super.onDeleted(context, appWidgetIds);
        // The alarm and the service serve every such widget, so they stay while one is left.
        if (MegaWidgetManager.getInstance().hasWidgetOnHome(new ComponentName(context, CustomWidgetProvider.class))) return;
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(service);
        Intent i = new Intent(context, CustomWidgetService.class);
        context.stopService(i);
    }
}
