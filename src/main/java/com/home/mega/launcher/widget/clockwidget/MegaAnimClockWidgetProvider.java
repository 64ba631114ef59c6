/*
 * Widget provider for the animated clock: binding an id builds a new AnimClockWidget that inflates
 * and binds the clock view, while deletion and update only defer to MegaWidgetProvider.
 */
package com.home.mega.launcher.widget.clockwidget;

import android.content.Context;

import com.home.mega.launcher.widget.MegaWidgetManager;
import com.home.mega.launcher.widget.MegaWidgetProvider;

public class MegaAnimClockWidgetProvider extends MegaWidgetProvider
{
    String TAG = "Launchers.MegaAnimClockWidgetProvider";

    @Override
    public void onBind(Context context, MegaWidgetManager widgetManager, int appWidgetId)
    {
        super.onBind(context, widgetManager, appWidgetId);
        // The base class runs first, so the clock view is bound after its own setup.
        new AnimClockWidget(context).bindWidget(appWidgetId);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onUpdate(Context context, MegaWidgetManager widgetManager, int appWidgetId)
    {
        super.onUpdate(context, widgetManager, appWidgetId);
    }
}
