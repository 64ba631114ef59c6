/*
 * Backs the calendar section of search results. The constructor takes a snapshot, filter rebuilds
 * the live list from it, and the count hides the section when it is empty. It shows 4 rows when
 * collapsed and up to 10 when expanded, and it reuses row holders stored as view tags.
 */
package com.home.mega.launcher.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.home.mega.launcher.R;
import com.home.mega.launcher.ThemeResourses;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends BaseAdapter {

	String TAG = "Search.CalendarAdapter";
	public List<CalendarData> _data;
	private ArrayList<CalendarData> arraylist;
	Context _c;
	LayoutInflater mLayoutInflater;
	LinearLayout linearLayout;
	ImageView imageView;
	boolean isExpandabe;

	public CalendarAdapter(List<CalendarData> list, Context c,
			LinearLayout linearLayout, ImageView imageView) {
		this._data = list;
		this._c = c;
		this.arraylist = new ArrayList<CalendarData>();
		// Snapshot of the initial entries. filter always rebuilds _data from it, and _data is the
		// caller's own list.
		this.arraylist.addAll(_data);
		this.linearLayout = linearLayout;
		this.imageView = imageView;
		mLayoutInflater = (LayoutInflater) _c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		if (_data.size() == 0) {
			linearLayout.setVisibility(View.GONE);
			return _data.size();
		} else {
			linearLayout.setVisibility(View.VISIBLE);
		}
		if (isExpandabe) {

			// Expanded mode caps the count at 10 without touching the expand icon; 15 entries give
			// 10 rows.
			if (_data.size() > 10) {
				return 10;
			}
			return _data.size();
		}
		// When collapsed, 7 entries give 4 rows and show the expand icon, while 3 entries give 3
		// rows and hide it.
		if (_data.size() > 4) {
			imageView.setVisibility(View.VISIBLE);
			return 4;
		}
		imageView.setVisibility(View.GONE);
		return _data.size();
	}

	@Override
	public Object getItem(int i) {
		return _data.get(i);
	}

	public void setExpandable(boolean bl) {
		isExpandabe = bl;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public View getView(int i, View view, ViewGroup vg) {

		ViewHolder holder;

		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.calendar_list_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else if (view.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		final CalendarData s = _data.get(i);

		holder.title.setText(s.getName());
		// Every row gets the same themed calendar icon, looked up by name on each bind.
		holder.imageView.setImageDrawable(ThemeResourses.getResourseDrawable(
				"calendar_icon", _c));
		return view;
	}

	public class ViewHolder {
		TextView title, phone;
		ImageView imageView;
		CheckBox check;

		public ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.name);
			imageView = (ImageView) view.findViewById(R.id.pic);
		}
	}

	// Filters the list by name
	public void filter(String charText) {
		// Entries without a name never match. An empty query restores the full snapshot.
		charText = charText.toLowerCase(Locale.getDefault());
		_data.clear();
		if (charText.length() == 0) {
			_data.addAll(arraylist);
		} else {
			for (CalendarData cd : arraylist) {
				if (cd.getName() != null && cd.getName().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					_data.add(cd);
				}
			}
		}
		// Notifying makes the list call getCount again, which updates the section and icon
		// visibility.
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

}
