/*
 * Drives the checkable app grid of a folder's add-apps screen: each row shows one ShortcutInfo's
 * icon and title, with full opacity and a tick when the entry is selected and half opacity with no
 * tick otherwise. While a folder is attached through setFolder, binding a row that belongs to that
 * folder marks it selected and registers it with the Launcher, so the folder's current apps appear
 * pre-checked.
 */
package com.home.mega.launcher;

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

import com.home.mega.launcher.settings.AppDrawerSetFrag;
import com.home.mega.launcher.settings.IconSetFrag;

import java.util.ArrayList;
import java.util.List;

public class FolderAppListAdapter extends ArrayAdapter<ShortcutInfo> {
    Context context;
    PackageManager manager;
    LayoutInflater inflater;
    /**
     * A separate list built from the passed one (empty when null); getCount and getItem read this
     * list, while the entries themselves are the same objects the caller holds, so selection flags
     * set here are seen by the caller.
     */
    List<ShortcutInfo> instApps;
    Resources resources;
    SharedPreferences preferences;
    boolean showBase;
    int textColor;
    public FolderInfo mFolderInfo;
    /**
     * Label opacity for unselected rows; VISIBLE_ALPHA is used for selected ones.
     */
    float HIDDEN_ALPHA = 0.5f;
    float VISIBLE_ALPHA = 1.0f;
    String TAG = "FolderAppListAdapter";

    /**
     * The context is cast to Activity for its inflater and, in getView, to Launcher, so it must be
     * both. The icon-base flag and label colour are read from preferences once here, so a later
     * change needs a new adapter.
     */
    public FolderAppListAdapter(Context context, int resId, ArrayList<ShortcutInfo> instApps, boolean read) {
        super(context, resId, instApps);
        if (instApps != null) {
            this.instApps = new ArrayList<ShortcutInfo>(instApps);
        }
        else
            this.instApps = new ArrayList<ShortcutInfo>();

        this.context = context;
        manager = context.getPackageManager();
        resources = ThemeResourses.getResourses(context);
        inflater = ((Activity)context).getLayoutInflater();
        preferences = context.getSharedPreferences(LauncherApplication.getSharedPreferencesKey(), 0);
        showBase = preferences.getBoolean(AppDrawerSetFrag.SHOW_ICON_BASE, true);
        textColor = preferences.getInt(IconSetFrag.APP_LABEL_COLOR, Color.WHITE);
    }

    @Override
    public final int getCount() {
        return instApps.size();
    }

    @Override
    public final ShortcutInfo getItem(int position) {
        return instApps.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Row ids are just positions, so they are stable only while the list order is unchanged.
        return position;
    }

    /**
     * Passing null stops getView from re-selecting folder members, so the user's own ticks and
     * unticks stand.
     */
    public void setFolder(FolderInfo info){
        this.mFolderInfo = info;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        final ShortcutInfo app = instApps.get(position);

        // Runs on every bind while a folder is attached, so an unticked member of that folder is
        // ticked again at its next bind.
        if (mFolderInfo != null && mFolderInfo.contains(app)) {
            app.setisSelected(true);
            ((Launcher) context).addApps(app);
        }

        // A recycled row keeps its ViewHolder in the tag, which avoids repeating the findViewById
        // lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.installed_list_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.installedTextView);
            holder.checkIcon = (ImageView) view.findViewById(R.id.checkIcon);
            view.setTag(holder);
        }
        else
            holder = (ViewHolder) view.getTag();

        // Both branches set the alpha and the check image, because a recycled row may carry the
        // other state from its previous entry.
        if (app.isSelected) {
            holder.name.setAlpha(VISIBLE_ALPHA);
            holder.checkIcon.setImageResource(R.drawable.tick);
        }
        else
        {
            holder.name.setAlpha(HIDDEN_ALPHA);
            holder.checkIcon.setImageBitmap(null);
        }
        // The icon is built with the icon-base preference and applied to the label view itself.
        app.createIcon (showBase, holder.name, null);
        holder.name.setText(app.title);
        holder.name.setTextColor(textColor);

        return view;
    }

    class ViewHolder {
        TextView name;
        ImageView checkIcon;
    }
}
