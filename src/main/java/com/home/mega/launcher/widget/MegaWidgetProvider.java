/*
 * Base broadcast receiver that decodes the launcher's private widget actions and their extras,
 * then dispatches to empty hook methods for subclasses to override. Actions that carry an id are
 * ignored when the extras bundle is missing, and unknown actions fall through the switch.
 */
package com.home.mega.launcher.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MegaWidgetProvider extends BroadcastReceiver{
	String TAG = "Launchers.MegaWidgetProvider";
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Bundle bundle = intent.getExtras();
		// Switching on a String throws NullPointerException when the intent has no action.
		switch (action) {
		case MegaWidgetManager.ACTION_APPWIDGET_BIND:
			if (bundle != null) {
				// getInt returns 0 when the key is absent. Bind and update check only for the
				// bundle, while delete and options-changed also require the key.
				int id = bundle.getInt(MegaWidgetManager.EXTRA_APPWIDGET_ID);
				onBind(context, MegaWidgetManager.getInstance(), id);
			}
			break;

		case MegaWidgetManager.ACTION_APPWIDGET_UPDATE:
			if (bundle != null) {
				int id = bundle.getInt(MegaWidgetManager.EXTRA_APPWIDGET_ID);
				onUpdate(context, MegaWidgetManager.getInstance(), id);
			}
			break;

		case MegaWidgetManager.ACTION_APPWIDGET_DELETED:
			if (bundle != null && bundle.containsKey(MegaWidgetManager.EXTRA_APPWIDGET_ID)) {
				int id = bundle.getInt(MegaWidgetManager.EXTRA_APPWIDGET_ID);
				onDeleted(context, new int[] {id});
			}
			break;

		case MegaWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED:
			if (bundle != null && bundle.containsKey(MegaWidgetManager.EXTRA_APPWIDGET_ID) &&
					bundle.containsKey(MegaWidgetManager.EXTRA_APPWIDGET_OPTIONS)) {
				int id = bundle.getInt(MegaWidgetManager.EXTRA_APPWIDGET_ID);
				Bundle newOptions = bundle.getBundle(MegaWidgetManager.EXTRA_APPWIDGET_OPTIONS);
				onAppWidgetOptionsChanged(context, MegaWidgetManager.getInstance(), id, newOptions);
			}
			break;

		case MegaWidgetManager.ACTION_APPWIDGET_ENABLED:
			onEnabled(context);
			break;

		case MegaWidgetManager.ACTION_APPWIDGET_DISABLED:
			onDisabled(context);
			break;

		case MegaWidgetManager.ACTION_APPWIDGET_RESTORED:
			if (bundle != null) {
				int[] oldIds = bundle.getIntArray(MegaWidgetManager.EXTRA_APPWIDGET_OLD_IDS);
				int[] newIds = bundle.getIntArray(MegaWidgetManager.EXTRA_APPWIDGET_IDS);
				// Restore runs only when old ids are present and non-empty. newIds is passed on as
				// is, even when it is null.
				if (oldIds != null && oldIds.length > 0) {
					onRestored(context, oldIds, newIds);
					// This resolves to the private int[] overload of onUpdate, not to the
					// single-id one that subclasses override.
					onUpdate(context, MegaWidgetManager.getInstance(), newIds);
				}
			}
			break;
		}
	}

	/**
	 * Called when a widget is bound to the given app widget id.
	 * @param context
	 * @param kiteWidgetManager
	 * @param appWidgetId
	 */
	public void onBind(Context context, MegaWidgetManager kiteWidgetManager,
			   int appWidgetId) {
	}

	/**
	 * Being private, this overload cannot be overridden by subclasses, and its body is empty.
	 */
	private void onUpdate(Context context, MegaWidgetManager instance, int[] newIds) {
	}

	public void onUpdate(Context context, MegaWidgetManager instance, int newId) {
	}

	public void onDeleted(Context context, int[] appWidgetIds) {
	}

	public void onAppWidgetOptionsChanged(Context context, MegaWidgetManager instance, int id,
										  Bundle newOptions) {
	}

	public void onEnabled(Context context) {
	}

	public void onDisabled(Context context) {
	}

	public void onRestored(Context context, int[] oldIds, int[] newIds) {
	}
}
