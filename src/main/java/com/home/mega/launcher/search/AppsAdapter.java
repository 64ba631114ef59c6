/*
 * Backs the apps section of search results. The constructor keeps the caller's list as _data and
 * copies it into a snapshot. filter rebuilds _data from that snapshot and notifies, after which
 * getCount caps the rows and shows or hides the container and the expand icon. getView sets each
 * title and has Picasso load the icon into it.
 */
package com.home.mega.launcher.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.home.mega.launcher.ApplicationInfo;
import com.home.mega.launcher.IconCache;
import com.home.mega.launcher.LauncherApplication;
import com.home.mega.launcher.R;
import com.home.mega.launcher.settings.AppDrawerSetFrag;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppsAdapter extends BaseAdapter {

	String TAG = "Search.AppsAdapter";
	Context mContext;
	private PackageManager mPackageManager;
	public List<ApplicationInfo> _data;
	/**
	 * Snapshot taken in the constructor. filter always starts from it, so items added to _data
	 * later are dropped on the next filter.
	 */
	private ArrayList<ApplicationInfo> arraylist;
	ViewHolder v;
	SharedPreferences preferences;
	public boolean showBase;
	LinearLayout linearLayout;
	ImageView expandImage;
	boolean isExpandabe;

	public AppsAdapter(List<ApplicationInfo> _data, Context c,
			LinearLayout linearLayout, ImageView imageView) {
		preferences = c.getSharedPreferences(
				LauncherApplication.getSharedPreferencesKey(),
				Context.MODE_PRIVATE);
		this._data = _data;
		this.mContext = c;
		this.arraylist = new ArrayList<ApplicationInfo>();
		this.arraylist.addAll(_data);
		// Read once here, so a later change to this preference reaches rows only through a new
		// adapter.
		showBase = preferences.getBoolean(AppDrawerSetFrag.SHOW_ICON_BASE,
				true);
		this.linearLayout = linearLayout;
		this.expandImage = imageView;
	}

	@Override
	public int getCount() {
		if (_data.size() == 0) {
			linearLayout.setVisibility(View.GONE);
			return _data.size();
		} else {
			linearLayout.setVisibility(View.VISIBLE);
		}
		// Here rows are capped at 4 and the expand icon is left as it was; 12 results give 4 rows.
		if (isExpandabe) {
			return Math.min(4, _data.size());
		}
		// Otherwise 12 results give 8 rows and show the expand icon, while 5 results give 5 rows
		// and hide it.
		if (_data.size() > 8) {
			expandImage.setVisibility(View.VISIBLE);
			return 8;
		}
		expandImage.setVisibility(View.GONE);
		return _data.size();
	}

	public void setExpandable(boolean bl) {
		isExpandabe = bl;
	}

	@Override
	public Object getItem(int i) {
		return _data.get(i);
	}

	/**
	 * Returns null while no IconCache instance exists; otherwise it wraps the cached bitmap for
	 * the intent.
	 */
	public Drawable getIcon(boolean defaultIcon, Intent intent) {
		if (IconCache.instanceNotNull()) {
			Bitmap icon = IconCache.getInstance().getIcon(intent, defaultIcon);
			return new BitmapDrawable(mContext.getResources(), icon);
		}

		return null;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public View getView(int i, View view, ViewGroup vg) {
		final ApplicationInfo s = _data.get(i);
		if (view == null) {
			LayoutInflater li = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = li.inflate(R.layout.app_list_item, null);
		}
		// A new holder is made on each call and never stored on the view, so the title view is
		// looked up on every bind.
		v = new ViewHolder();
		v.title = (TextView) view.findViewById(R.id.app_name);

		// Titles starting with '@' are shown without that marker
		if (!(s.title == null || s.title.length() <= 0)
				&& s.title.charAt(0) == '@') {
			v.title.setText(s.title.substring(1));
		} else {
			v.title.setText(s.title);
		}
		if (s.intent != null) {
			// Passes the platform's default app icon resource and the showBase setting along with
			// the intent; the target is the title TextView.
			Picasso.with()
					.load(s.intent, android.R.mipmap.sym_def_app_icon,
							showBase).into(v.title, null);
		} else {
			_data.remove(i);
		}
		return view;
	}

	public class ViewHolder {
		TextView title, phone;
		ImageView imageView;
		CheckBox check;
	}

	// Filters the list by title
	public void filter(String charText) {
		// The match is a case-insensitive substring test in the default locale. An empty query
		// restores the whole snapshot, '@' titles included. Otherwise, null titles and the recent
		// apps' titles, which start with '@', are left out.
		charText = charText.toLowerCase(Locale.getDefault());
		// _data is the caller's list, so this also empties the list the caller holds.
		_data.clear();
		if (charText.length() == 0) {
			_data.addAll(arraylist);
		} else {
			for (ApplicationInfo cd : arraylist) {
				if (cd.title != null) {
					if (cd.title.toLowerCase(Locale.getDefault()).contains(
							charText)) {
						if (!cd.title.startsWith("@")) {
							_data.add(cd);
						}
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

}
