/*
 * Provider hooks for the calendar widget. Binding renders the widget through DynamicCalendarWidget
 * and schedules a daily repeating alarm that starts MegaCalendarService. Deleting the last
 * calendar widget cancels that alarm and stops the service. sendUpdateIntent and onDeleted share
 * the PendingIntent held in a static field.
 */
package com.home.mega.launcher.widget.calendarwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.home.mega.launcher.widget.MegaWidgetManager;
import com.home.mega.launcher.widget.MegaWidgetProvider;

public class MegaCalendarWidgetProvider extends MegaWidgetProvider {
	/**
	 * Together with the intent, this code identifies the service PendingIntent to the system.
	 */
	private static final int pendingRequestCode = 1004;
		private static PendingIntent calendarService = null;
	String TAG = "MegaWidget.MegaCalendarWidgetProvider";
	@Override
	public void onBind(Context context, MegaWidgetManager appWidgetManager, int appWidgetId) {
		super.onBind(context, appWidgetManager, appWidgetId);
		DynamicCalendarWidget calendarWidget = new DynamicCalendarWidget(context);
		calendarWidget.bindWidget(appWidgetId);
		sendUpdateIntent(context);
	}
	
	/**
	 * The PendingIntent is cached per process. FLAG_CANCEL_CURRENT replaces any earlier
	 * one with the same request code.
	 */
	public void sendUpdateIntent(Context context){
	   	 AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, MegaCalendarService.class);
		   if(calendarService == null){
		   calendarService = PendingIntent.getService(context, pendingRequestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		   }
		   // The trigger time is wall-clock time one minute after the epoch, already past, so the
		   // alarm fires soon and then about once a day. RTC alarms do not wake a sleeping device.
		   alarmManager.setInexactRepeating(AlarmManager.RTC, 60000L, AlarmManager.INTERVAL_DAY, calendarService);
		   }
	
	

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// The alarm and the service serve every calendar widget, so they stay while one is left.
		if (MegaWidgetManager.getInstance().hasWidgetOnHome(new ComponentName(context, MegaCalendarWidgetProvider.class))) return;
	    AlarmManager am=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    // Cancels the alarm set by sendUpdateIntent, then stops the service.
	    am.cancel(calendarService);
		final Intent service =new Intent(context, MegaCalendarService.class);
		context.stopService(service);
	}
	
	/**
	 * Only delegates; rendering happens in onBind and through the scheduled service.
	 */
	@Override
	  public void onUpdate(Context context, MegaWidgetManager appWidgetManager, int appWidgetId){

		super.onUpdate(context, appWidgetManager, appWidgetId);
	    }
	@Override
	public void onEnabled(Context context) {
	
    	super.onEnabled(context);

	    }
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	  }


}
