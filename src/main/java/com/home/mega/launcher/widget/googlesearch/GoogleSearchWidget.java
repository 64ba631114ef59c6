/*
 * Builds the launcher's search bar widget view and tints it with the user's app-label colour.
 * updateCustomView reads that colour from shared preferences and applies it to the hint text and,
 * through colour filters, to the search and microphone icons. bindWidget inflates a fresh layout,
 * styles it, hands it to MegaWidgetManager and records the Launcher activity as the pending
 * component. updateCustomWidget restyles the views already hosted for a component.
 */
package com.home.mega.launcher.widget.googlesearch;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.home.mega.launcher.Launcher;
import com.home.mega.launcher.LauncherApplication;
import com.home.mega.launcher.R;
import com.home.mega.launcher.settings.IconSetFrag;
import com.home.mega.launcher.widget.MegaWidgetManager;

public class GoogleSearchWidget {
	private SharedPreferences prefs;
	Context mContext;
	String TAG = "Widget.GoogleSearchWidget";
	MegaWidgetManager kiteWidgetManager;
	int textColor;

	public GoogleSearchWidget(Context context)
	{
		mContext = context;
		kiteWidgetManager = MegaWidgetManager.getInstance();
		prefs = mContext.getSharedPreferences(LauncherApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE);
	}
	
	public View updateCustomView(View view)
	{
		// 0xffffffff is opaque white, used until a label colour has been saved.
		textColor = prefs.getInt(IconSetFrag.APP_LABEL_COLOR, 0xffffffff);
		TextView textView = (TextView) view.findViewById(R.id.btn_qsb_search);
		textView.setTextColor(textColor);
		ImageView search = (ImageView) view.findViewById(R.id.search);
		ImageView mic = (ImageView) view.findViewById(R.id.mic);
		Drawable searchDrawable = mContext.getResources().getDrawable(R.drawable.icon_search_white);
		Drawable micDrawable = mContext.getResources().getDrawable(R.drawable.mic);
		// SRC_IN keeps each icon's alpha shape and replaces its colours with textColor, so the
		// icons match the text.
		searchDrawable.setColorFilter(textColor,PorterDuff.Mode.SRC_IN);
		micDrawable.setColorFilter(textColor,PorterDuff.Mode.SRC_IN);
		search.setImageDrawable(searchDrawable);
		mic.setImageDrawable(micDrawable);
		return view;
	}
	
	public void updateCustomWidget(ComponentName currentWidget)
	{
		int[] appWidgetIds = kiteWidgetManager.getAppWidgetIds(currentWidget);
		for (int appWidgetId : appWidgetIds)
		{
			View view = kiteWidgetManager.getAppWidgetViews(appWidgetId);
			// Ids with no hosted view are skipped.
			if (view != null)
			{
				kiteWidgetManager.updateAppWidget(appWidgetId, updateCustomView(view));
			}
		}
	}

	public void bindWidget(int appWidgetId)
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.qsb_default_view, null);
		kiteWidgetManager.bindAppWidget(appWidgetId, updateCustomView(view));
		ComponentName component = new ComponentName(mContext, Launcher.class);
		kiteWidgetManager.setPendingComponentNameInfo(appWidgetId, component);
	}
}
