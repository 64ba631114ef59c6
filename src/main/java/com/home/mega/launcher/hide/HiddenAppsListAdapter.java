/*
 * Adapter that renders hidden apps as cells with the launcher's icon, the app title and the user's
 * label colour, with no tick or dimming. The icon-base and colour preferences are read once in the
 * constructor. When those settings were never saved, the base is shown and labels are white.
 */
package com.home.mega.launcher.hide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.home.mega.launcher.ApplicationInfo;
import com.home.mega.launcher.LauncherApplication;
import com.home.mega.launcher.R;
import com.home.mega.launcher.ThemeResourses;
import com.home.mega.launcher.settings.AppDrawerSetFrag;
import com.home.mega.launcher.settings.IconSetFrag;

import java.util.ArrayList;
import java.util.List;

public class HiddenAppsListAdapter extends ArrayAdapter<ApplicationInfo> {
	List<ApplicationInfo> instApps;
	Context context;
	PackageManager manager;
	Resources resources;
	LayoutInflater inflater;
	SharedPreferences preferences;
	boolean showBase;
	int textColor;

	public HiddenAppsListAdapter(Context context, int resourceId,
			ArrayList<ApplicationInfo> instAppList) {
		super(context, resourceId, instAppList);
		instApps = instAppList;
		this.context = context;
		manager = context.getPackageManager();
		resources = ThemeResourses.getResourses(context);

		// The context must be an Activity, or this cast fails.
		inflater = ((Activity) context).getLayoutInflater();
		preferences = context.getSharedPreferences(
				LauncherApplication.getSharedPreferencesKey(),
				Context.MODE_PRIVATE);

		showBase = preferences.getBoolean(AppDrawerSetFrag.SHOW_ICON_BASE, true);
		textColor = preferences.getInt(IconSetFrag.APP_LABEL_COLOR, Color.WHITE);

	}

	@Override
	public final int getCount() {
		return instApps.size();
	}

	@Override
	public final ApplicationInfo getItem(int position) {
		return instApps.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids match items only while the list is unchanged.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ApplicationInfo appInfo = instApps.get(position);
		ViewHolder holder;
		// A new row is inflated only when no recycled row is passed in. Its label view is cached
		// in a ViewHolder tag so findViewById runs once per row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hidden_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.installedTextView);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		// Icon, title and colour are applied on every call, recycled or not, so a reused row never
		// keeps the previous app's look.
		appInfo.getIcon(showBase, holder.name);
		holder.name.setText(appInfo.title);
		holder.name.setTextColor(textColor);
		return convertView;
	}

	class ViewHolder {
		TextView name;

	}
}
