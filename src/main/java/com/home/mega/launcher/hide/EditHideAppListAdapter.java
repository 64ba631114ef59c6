/*
 * Adapter that renders each app as a cell with the launcher's icon, its title and the user's label
 * colour. When isHiddenAppFragment is true, each app whose isHidden is positive gets a
 * half-transparent label and a tick, and every other app gets a full-opacity label and no tick
 * image. When the flag is false, the check icon and label alpha are left untouched. The icon-base
 * and label-colour preferences are read once in the constructor, so a setting changed later
 * applies only to a new adapter.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.home.mega.launcher.ApplicationInfo;
import com.home.mega.launcher.LauncherApplication;
import com.home.mega.launcher.R;
import com.home.mega.launcher.ThemeResourses;
import com.home.mega.launcher.settings.AppDrawerSetFrag;
import com.home.mega.launcher.settings.IconSetFrag;

import java.util.ArrayList;
import java.util.List;

public class EditHideAppListAdapter extends ArrayAdapter<ApplicationInfo> {
	List<ApplicationInfo> instApps;
	Context context;
	PackageManager manager;
	Resources resources;
	LayoutInflater inflater;
	SharedPreferences preferences;
	boolean showBase;
	int textColor;
	/**
	 * Label alpha for hidden apps; visible apps use VISIBLE_ALPHA (fully opaque).
	 */
	float HIDDEN_ALPHA = 0.5f;
	float VISIBLE_ALPHA = 1;
	boolean isHiddenAppFragment;

	public EditHideAppListAdapter(Context context, int resourceId,
			ArrayList<ApplicationInfo> instAppList, boolean isHiddenAppFragment) {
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

		// When the settings were never saved, the icon base is shown and labels are white.
		showBase = preferences.getBoolean(AppDrawerSetFrag.SHOW_ICON_BASE, true);
		textColor = preferences.getInt(IconSetFrag.APP_LABEL_COLOR, Color.WHITE);
		this.isHiddenAppFragment = isHiddenAppFragment;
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
		// Rows are recycled: a new row is inflated only when none is passed in. Its subviews are
		// cached in a ViewHolder tag so findViewById runs once per row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.installed_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.installedTextView);
			holder.checkIcon = (ImageView) convertView
					.findViewById(R.id.checkIcon);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the alpha and the image, because a recycled row may still show the
		// previous app's state.
		if (isHiddenAppFragment) {
			if (appInfo.isHidden > 0) {
				holder.name.setAlpha(HIDDEN_ALPHA);
				holder.checkIcon.setImageResource(R.drawable.tick);
			} else {
				holder.name.setAlpha(VISIBLE_ALPHA);
				holder.checkIcon.setImageBitmap(null);
			}

		}
		appInfo.getIcon(showBase, holder.name);
		// Title and colour are set on every call, so a reused row never keeps the previous app's
		// text.
		holder.name.setText(appInfo.title);
		holder.name.setTextColor(textColor);
		return convertView;
	}

	class ViewHolder {
		TextView name;
		ImageView checkIcon;

	}
}
