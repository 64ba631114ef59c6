/*
 * A list adapter that shows recent apps as rows with a title and an icon, and starts an app's
 * intent when its row is clicked. getCount and getItem read the adapter's own applicationInfos
 * list, not ArrayAdapter's storage. updatelist therefore swaps in a new list, trims it to its last
 * five entries and refreshes. The SHOW_ICON_BASE preference, read once at construction, decides
 * whether icons get a base.
 */
package com.home.mega.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.home.mega.launcher.settings.HomeScreenSetFrag;

import java.util.ArrayList;

public class RecentArrayAdapter extends ArrayAdapter<ApplicationInfo> {
    String TAG = "RecentArrayAdapter";
    Context mContext;
    private LayoutInflater mInflater;
    ArrayList<ApplicationInfo> applicationInfos;
    boolean showBase;
    int itemWidth;
    public RecentArrayAdapter(Context context, ArrayList<ApplicationInfo> objects) {
        super(context, R.layout.recents_list_item, objects);
        this.mContext=context;
        this.applicationInfos=objects;
        mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        showBase = getSharedPref(mContext).getBoolean(HomeScreenSetFrag.SHOW_ICON_BASE, true);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A holder is built once per inflated row and reused through the view tag when the row is
        // recycled.
        if(convertView==null) {
            convertView = mInflater.inflate(R.layout.recents_list_item, parent, false);
            holder = new Holder();
            holder.textView= (TextView) convertView.findViewById(R.id.recent_text);
            holder.imageView= (ImageView) convertView.findViewById(R.id.recent_image);
            convertView.setTag(holder);
        } else {
            holder= (Holder) convertView.getTag();
        }
        Log.d(TAG, "RecentArrayAdapter getView: " + getItem(position).title);
        // A new listener is set on each bind. It looks up the item when clicked, so it launches
        // whatever the current list holds at that position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(getItem(position).intent);
            }
        });
        holder.textView.setText(getItem(position).title);
        // Reads the same list as getItem, so the icon matches the title set above.
        applicationInfos.get(position).getIcon(showBase, holder.imageView);
        return convertView;

    }

    public void updatelist(ArrayList<ApplicationInfo> applist) {
        // keep only the five most recent entries
        while(applist.size()>5) {
            applist.remove(0);
        }
        applicationInfos = applist;
        Log.d(TAG, "updatelist: " + applicationInfos.size());
        notifyDataSetChanged();

    }
    private class Holder {
        public TextView textView;
        public ImageView imageView;
    }

    @Override
    public int getCount() {
        return applicationInfos.size();
    }

    @Override
    public ApplicationInfo getItem(int position) {
        return applicationInfos.get(position);
    }

    /**
     * Opens the launcher's shared preferences file, the same one its settings use.
     */
    public SharedPreferences getSharedPref(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(LauncherApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE);
        return preferences;
    }


}
