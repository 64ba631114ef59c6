/*
 * Widget provider for the weather widget. On bind, it builds a MegaWeather to fill the new widget
 * and schedules a repeating alarm that starts MegaWeatherService. On deletion, it cancels that
 * alarm and stops the service once no weather widget is left on the home screen. The other
 * callbacks only pass through to MegaWidgetProvider.
 */
package com.home.mega.launcher.widget.weather;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.home.mega.launcher.widget.MegaWidgetManager;
import com.home.mega.launcher.widget.MegaWidgetProvider;

import java.util.Calendar;

public class MegaWeatherWidgetProvider extends MegaWidgetProvider {
	
	/**
	 * Cached per provider instance and null until the first sendUpdateIntent.
	 */
	private PendingIntent weatherService = null;
	private PendingIntent clockService = null;
	String TAG = "MegaWidgetWeatherProvider";
	/**
	 * 60,000 ms; the repeat interval is minute * 60, which is one hour.
	 */
	long minute = 60 * 1000;

	@Override
	public void onBind(Context context, MegaWidgetManager appWidgetManager,
			int appWidgetId) 
	{
		super.onBind(context, appWidgetManager, appWidgetId);

		MegaWeather megaWeather = new MegaWeather(context);
		megaWeather.bindWidget(appWidgetId);
		
		// Scheduling again on each bind replaces the earlier alarm, since AlarmManager keeps one
		// alarm per matching PendingIntent.
		sendUpdateIntent(context);
	}
	
	
	/**
	 * The first start is one minute from now, then roughly every 3,600,000 ms. RTC alarms do not
	 * wake the device, so a start that falls due during sleep waits until the device is awake.
	 */
	public void sendUpdateIntent(Context context) {
		AlarmManager alm = (AlarmManager) context.getSystemService(
				Context.ALARM_SERVICE);

		// First update after one minute
 
		long updateTime = Calendar.getInstance().getTimeInMillis() + minute;

		// Update for every 60 min
		Intent intent = new Intent(context, MegaWeatherService.class);

		if (weatherService == null) 
		{
			// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code and
			// intent before making this one.
			weatherService = PendingIntent.getService(context,
					MegaWeatherWidgetProvider.pendingRequestCode, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
		}

		alm.setInexactRepeating(AlarmManager.RTC, updateTime, minute * 60,
				weatherService);

	}

	/**
	 * Shared with onDeleted, so the cancel there matches the intent scheduled here.
	 */
	private static final int pendingRequestCode = 1003;

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// The alarm and the service serve every weather widget, so they stay while one is left.
		if (MegaWidgetManager.getInstance().hasWidgetOnHome(new ComponentName(context, MegaWeatherWidgetProvider.class))) return;
		AlarmManager alm = (AlarmManager) context.getSystemService(
				Context.ALARM_SERVICE);
		// Same request code and target service as the scheduled intent, so this cancel matches
		// that alarm.
		alm.cancel(PendingIntent.getService(context, pendingRequestCode, new Intent(context, MegaWeatherService.class), 0));
		context.stopService(new Intent(context, MegaWeatherService.class));
	}

	@Override
	public void onRestored(Context context, int[] oldWidgetIds,
			int[] newWidgetIds) {
		super.onRestored(context, oldWidgetIds, newWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context,
			MegaWidgetManager appWidgetManager, int appWidgetId,
			Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId,
				newOptions);
	}

	@Override
	public void onUpdate(Context context, MegaWidgetManager appWidgetManager,
			int appWidgetId) {
		super.onUpdate(context, appWidgetManager, appWidgetId);
	}

}
