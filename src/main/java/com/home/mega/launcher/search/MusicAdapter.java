/*
 * Backs the music section of search results. The constructor snapshots the caller's list, and
 * filter rebuilds that same list from the snapshot. getCount hides the section when it is empty,
 * shows 4 rows when collapsed and up to 10 when expanded. Each row shows the track name, its album
 * in the second text view and a themed music icon.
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

public class MusicAdapter extends BaseAdapter {

	String TAG = "Search.MusicAdapter";
	public List<MusicData> _data;
	private ArrayList<MusicData> arraylist;
	Context _c;
	ViewHolder v;
	LinearLayout linearLayout;
	ImageView imageView;
	boolean isExpandabe;
	
	public MusicAdapter(List<MusicData> list, Context c,
			LinearLayout linearLayout, ImageView imageView) {
		this._data = list;
		this._c = c;
		this.arraylist = new ArrayList<MusicData>();
		this.arraylist.addAll(_data);
		this.linearLayout=linearLayout;
		this.imageView=imageView;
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

			// Expanded mode caps the count at 10 without changing the expand icon; 14 tracks give
			// 10 rows.
			if (_data.size() > 10) {
				return 10;
			}
			return _data.size();
		}
		// When collapsed, 6 tracks give 4 rows and show the expand icon.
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

		
		if (view == null) {
			LayoutInflater li = (LayoutInflater) _c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = li.inflate(R.layout.music_list_item, null);
		}
		// Views are looked up again on each bind; the holder is kept only in the field v, not on
		// the view.
		v = new ViewHolder();
		v.title = (TextView) view.findViewById(R.id.name);
		v.check = (CheckBox) view.findViewById(R.id.check);
		v.phone = (TextView) view.findViewById(R.id.no);
		v.imageView = (ImageView) view.findViewById(R.id.pic);
		final MusicData s = _data.get(i);
		// A null entry leaves the row's views showing whatever a recycled view last showed.
		if (s != null) {
			v.title.setText(s.getName());
			v.phone.setText(s.getAlbum());
			v.imageView.setImageDrawable(ThemeResourses.getResourseDrawable(
					"music_icon", _c));
		}
		// The tag holds the track itself, not the holder.
		view.setTag(s);
		return view;
	}

	public class ViewHolder {
		TextView title, phone;
		ImageView imageView;
		CheckBox check;
	}

	// Filters the list by name
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		_data.clear();
		if (charText.length() == 0) {
			_data.addAll(arraylist);
		} else {
			for (MusicData cd : arraylist) {
				// Null entries and entries without a name never match, though an empty query still
				// restores them from the snapshot.
				if (cd != null && cd.getName() != null) {
					if (cd.getName().toLowerCase(Locale.getDefault())
							.contains(charText)) {
						_data.add(cd);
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
