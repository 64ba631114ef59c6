/*
 * Backs a grid of installed theme packages, one package-name string per cell. Each cell shows a
 * preview drawable that an AsyncTask loads from that package's resources, the app's label (or
 * "Default Theme" for this app's own package), and a tick on the package that ThemeResourses
 * reports as current. Cells are recycled through a ViewHolder kept in the view's tag. The package
 * name is also stored on the holder's icon, so a late preview load cannot land on a cell that has
 * since been rebound. updateInstalledList swaps the list but does not notify the grid itself.
 */
package com.home.mega.launcher.themes;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.home.mega.launcher.R;
import com.home.mega.launcher.ThemeResourses;

import java.util.ArrayList;
import java.util.List;

public class MyThemeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Package names in display order; when null, getCount reports zero cells.
     */
    private List<String> installed_list;
    PackageManager packageManager ;
    /**
     * getView casts the context to Activity to get its inflater, so the context passed here must
     * be an Activity.
     */
    public MyThemeAdapter(Context context, List<String> installed_list) {
        this.context = context;
        this.installed_list=installed_list;
        packageManager=context.getPackageManager();
    }


    @Override
    public int getCount() {
        if (installed_list!=null)
            return installed_list.size();
        else return 0;
    }

    @Override
    public Object getItem(int position) {
        return installed_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings({ "deprecation", "unchecked" ,"rawtypes"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView;
        final ViewHolder itemHolder;

        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // The ListImageView that the ViewHolder constructor creates is replaced two lines
            // below by the one found in the inflated layout.
            itemHolder = new ViewHolder(context);
            itemView = inflater.inflate(R.layout.theme_griditem, null);
            itemHolder.tick=(RelativeLayout) itemView.findViewById(R.id.tick);
            // The download control is hidden once, when the cell is inflated; recycled cells keep
            // it hidden.
            itemView.findViewById(R.id.download).setVisibility(View.GONE);
            itemHolder.icon=(ListImageView) itemView.findViewById(R.id.item);
            itemHolder.themeName=(TextView) itemView.findViewById(R.id.themeName);
            itemView.setTag(itemHolder);
            itemHolder.icon.invalidate();
            itemHolder.themeName.invalidate();
        } else {
            itemView = convertView;
            itemHolder=(ViewHolder) convertView.getTag();
        }

        // The preview is loaded off the UI thread and set on this cell's holder when the load
        // finishes, unless the cell has been bound to another package by then.
        final String packageName = installed_list.get(position);
        // The tag is written before the task starts, so onPostExecute can compare it against the
        // package the task was started for.
        itemHolder.icon.setTag(packageName);
        // When the package is not installed, only the icon is hidden; the label and aspect ratio
        // are left as they were, so a recycled cell keeps its previous text.
        if(ThemeSelectionActivity.isPackageInstalled(installed_list.get(position),context)){
            itemHolder.icon.setVisibility(View.VISIBLE);
            new AsyncTask() {
                @Override
                protected Drawable doInBackground(Object[] params) {
                    return getPreview(packageName);
                }

                @Override
                protected void onPostExecute(Object drawable) {
                    super.onPostExecute(drawable);
                    // Example: a cell bound to package "a" is rebound to "b" before the load for
                    // "a" ends; the tag is now "b", so the drawable for "a" is dropped.
                    if (packageName.equals(itemHolder.icon.getTag())) {
                        itemHolder.icon.setImageDrawable((Drawable) drawable);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // For any package other than this app, the label comes from the package manager; if
            // the lookup throws NameNotFoundException, the text stays "Default Theme".
            String label="Default Theme";
            if(!installed_list.get(position).equals(context.getPackageName())){
                try {
                    ApplicationInfo appInfo=packageManager.getApplicationInfo(installed_list.get(position), PackageManager.GET_META_DATA);
                    label= (String) packageManager.getApplicationLabel(appInfo);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            itemHolder.themeName.setText(label);
            itemHolder.icon.setmAspectRatioWidth(200);
            itemHolder.icon.setmAspectRatioHeight(333);
        }else{
            itemHolder.icon.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the tick's space in the layout, so cells with and
        // without a tick measure the same.
        if(installed_list.get(position).equals(ThemeResourses.getPackageName(context))){
            itemHolder.tick.setVisibility(View.VISIBLE);
        }else{
            itemHolder.tick.setVisibility(View.INVISIBLE);
        }

        itemHolder.icon.invalidate();

        System.gc();
        return itemView;
    }

    /**
     * Runs on the AsyncTask worker thread and returns null when no drawable named "preview"
     * exists. If the package's resources cannot be loaded, the lookup runs on this app's own
     * resources, still under the other package's name.
     */
    public Drawable getPreview(String packageName){
        Resources resources=context.getResources();
        try {
            resources=context.getPackageManager().getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int resId = resources.getIdentifier("preview", "drawable", packageName);
        if (resId != 0) {
            return resources.getDrawable(resId);
        } else {
            return null;
        }
    }
    /**
     * Only replaces the reference; the caller has to call notifyDataSetChanged for the grid to
     * show the new list.
     */
    public void updateInstalledList(ArrayList<String> installed_list){
        this.installed_list=installed_list;
    }
}
