/*
 * Widget provider for the theme widget. On bind it creates a MegaThemeWidget, which inflates and
 * binds the view for that id. sendUpdateIntent schedules an inexact hourly alarm that starts
 * MegaThemeWidgetService, and onDeleted cancels the alarm and stops that service. The
 * PendingIntent lives in an instance field, so onDeleted cancels only an alarm set through this
 * same instance.
 */
package com.home.mega.launcher.widget.theme;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.home.mega.launcher.widget.MegaWidgetManager;
import com.home.mega.launcher.widget.MegaWidgetProvider;

public class MegaThemeWidgetProvider extends MegaWidgetProvider {
    /**
     * This request code, together with the service intent, identifies the alarm's PendingIntent.
     */
    private static final int pendingRequestCode = 1001;
    private PendingIntent service = null;
    long minute = 60000;

    @Override
    public void onBind(Context context, MegaWidgetManager appWidgetManager, int widgetId) {
        super.onBind(context, appWidgetManager, widgetId);

        MegaThemeWidget themeWidget = new MegaThemeWidget(context);
        themeWidget.bindWidget(widgetId);
    }

    public void sendUpdateIntent(Context context) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final Intent intent = new Intent(context, MegaThemeWidgetService.class);
        if (service == null) {
            // Created once per instance. FLAG_CANCEL_CURRENT cancels any earlier PendingIntent
            // with the same code and intent before making a new one.
            service = PendingIntent.getService(context, pendingRequestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        setHourly(alarmManager);
    }

    private void setHourly(AlarmManager alarmManager) {
        // The interval is 60 × 60000 = 3,600,000 ms, one hour. RTC alarms do not wake the device,
        // and inexact repeating lets the system batch them.
        alarmManager.setInexactRepeating(AlarmManager.RTC, 60 * minute, 60 * minute, service);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(service);
        context.stopService(new Intent(context, MegaThemeWidgetService.class));

    }

    @Override
    public void onUpdate(Context context, MegaWidgetManager appWidgetManager, int widgetId) {
        // Adds nothing to the base provider's update handling.
        super.onUpdate(context, appWidgetManager, widgetId);
    }
}
