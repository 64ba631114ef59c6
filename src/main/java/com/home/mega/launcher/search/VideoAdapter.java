/*
 * Adapter for a list of VideoData rows that shows each name and album with a fixed thumbnail.
 * getCount also drives the surrounding views: it hides linearLayout when there is no data, shows
 * at most 4 rows when collapsed, with imageView visible only if more exist, and shows up to 10
 * rows when expanded. filter rebuilds the shared _data list from a copy taken at construction.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoAdapter extends BaseAdapter {
	String TAG = "Search.videoAdapter";
	private ArrayList<VideoData> arraylist;
	/**
	 * The caller's own list. filter clears and refills it in place.
	 */
	public List<VideoData> _data;
	Context context;
	ViewHolder holder;
	LinearLayout linearLayout;
	ImageView imageView;
	boolean isExpandabe;

	public VideoAdapter(List<VideoData> data, Context ctx,LinearLayout linearLayout, ImageView imageView) {
		_data = data;
		context = ctx;
		// Snapshot of the data at construction. Every later filter run draws its rows from this
		// snapshot.
		arraylist = new ArrayList<VideoData>();
		arraylist.addAll(_data);
		this.linearLayout = linearLayout;
		this.imageView = imageView;
	
	}

	@Override
	public int getCount() {
		if (_data.size() == 0){
			linearLayout.setVisibility(View.GONE);
			 return _data.size();
		}else{
			linearLayout.setVisibility(View.VISIBLE);
			if (isExpandabe){
				// For example, 12 items give 10 rows when expanded. When collapsed, 7 items give 4
				// rows with imageView visible, and 3 items give 3 rows with it hidden.
				return (_data.size() > 10) ? 10 : _data.size();
			}else{
				if (_data.size() > 4){
					imageView.setVisibility(View.VISIBLE);
					return 4;
				}else{
					imageView.setVisibility(View.GONE);
					return _data.size();
				}
			}
		}
	}

	@Override
	public Object getItem(int position) {
		return _data.get(position);
	}

	/**
	 * Only stores the flag. The row count changes the next time the list calls getCount, for
	 * example after notifyDataSetChanged.
	 */
	public void setExpandable(boolean expandable){
		isExpandabe = expandable;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.music_list_item, null);
	        }
		holder = new ViewHolder();
		holder.title = (TextView) convertView.findViewById(R.id.name);
		holder.check = (CheckBox) convertView.findViewById(R.id.check);
		holder.phone = (TextView) convertView.findViewById(R.id.no);
		holder.imageView = (ImageView) convertView.findViewById(R.id.pic);
		VideoData videoData = _data.get(position);
		holder.title.setText(videoData.getName());
		holder.phone.setText(videoData.getAlbum());
		holder.imageView.setImageResource(R.drawable.video_thumbnail);
		// The view's tag is the row's VideoData, not the holder.
		convertView.setTag(videoData);

		return convertView;
	}

	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());

		_data.clear();

		// An empty query restores the whole snapshot. Otherwise a case-insensitive substring match
		// on the name is used, and items with a null name never match.
		if (charText.length() == 0)  {
			_data.addAll(arraylist);
		} else {
			for (VideoData videoData : arraylist) {
				if (videoData.getName() != null && videoData.getName().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					_data.add(videoData);
				}
			}
		}
		this.notifyDataSetChanged();
	}

	 public class ViewHolder {
		
		 TextView title;
		 CheckBox check;
		 ImageView imageView;
		 TextView phone;
	}
}
