/*
 * Lists running app processes with their memory use, lets the user tick entries and kill them, and
 * shows total and used device memory. onCreate binds AppListAdapter to the appProcess list and
 * starts GetRunningApps, which scans processes off the UI thread and hands each kept entry to
 * onProgressUpdate for appending. The boost button kills every ticked entry, drops it from the
 * list and refreshes the memory figures through getAndShowMemory, which onResume also calls. The
 * activity and the adapter share one list object until setFilteredList swaps it, so every change
 * to appProcess must be followed by notifyDataSetChanged on the UI thread.
 */
package com.home.mega.launcher.settings;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.home.mega.launcher.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RamBoosterActivity extends Activity {
    PackageManager pm;
    ActivityManager activityManager;
    /**
     * Filled only in onProgressUpdate and emptied only in onPreExecute, both on the UI thread, so
     * the adapter never sees a change made from the background thread.
     */
    List<AppDetails> appProcess = new ArrayList<AppDetails>();
    ListView runningProcInfo ;

    Dialog runningappdialog;
    ImageView backButton;
    TextView junktext;
    TextView boosttext;
    int width, height;
    CheckBox selectallBox;
    ProgressBar pb;
    AppListAdapter runningAppAdapter;
    /**
     * One instance reused by every getAndShowMemory call; getMemoryInfo overwrites its fields in
     * place.
     */
    ActivityManager.MemoryInfo mi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ram_booster);

        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        pb = (ProgressBar) findViewById(R.id.pb);
        boosttext = (TextView) findViewById(R.id.boosttext);
        selectallBox = (CheckBox) findViewById(R.id.selectall_checkbox);

        junktext = (TextView) findViewById(R.id.juntext);
        backButton = (ImageView) findViewById(R.id.backButton);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        pm = this.getPackageManager();
        mi = new ActivityManager.MemoryInfo();

        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        runningProcInfo = (ListView) findViewById(R.id.listview);
        runningAppAdapter = new AppListAdapter(RamBoosterActivity.this, appProcess, pm);
        runningProcInfo.setAdapter(runningAppAdapter);

        // From Honeycomb on, plain execute() runs tasks one at a time on a serial executor, so the
        // thread pool is asked for explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new GetRunningApps().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            new GetRunningApps().execute();
        }

        boosttext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // For each ticked entry, every pid it holds is killed first, then
                // killBackgroundProcesses is called with the process name used as a package name.
                // Only entries built for visible or foreground processes carry a pid; background
                // entries have an empty pid list, so only the second call applies to them.
                for (int i = 0; i < appProcess.size(); i++) {
                    AppDetails app = appProcess.get(i);

                    if (app.isChecked()) {
                        Log.d("removed", "pos " + i);
                        for (int j = 0; j < app.getpId().size(); j++) {
                            android.os.Process.killProcess(app.getpId().get(j));
                        }
                        activityManager.killBackgroundProcesses(app.getProcessName());


                        AppDetails removed = appProcess.remove(i);
                        Log.d("removed", "item " + removed);
                        runningAppAdapter.notifyDataSetChanged();
                        // the next item has moved into this position
                        i--;
                    }
                }
                // Unticking select-all fires its listener, which clears the flag on every
                // remaining entry; none of them is ticked by now, because each ticked entry was
                // removed above.
                if (selectallBox.isChecked()) {
                    selectallBox.setChecked(false);
                }
                getAndShowMemory(mi, activityManager);
            }

        });
        selectallBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Copies the select-all state onto every entry, overriding individual ticks, then
                // redraws all rows in one pass.
                if (runningAppAdapter != null) {
                    for (int i = 0; i < appProcess.size(); i++) {

                        AppDetails appDetails = appProcess.get(i);

                        appDetails.setChecked(isChecked);

                    }
                    runningAppAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Binds AppDetails entries to app_item rows. The entry's checked flag is the source of truth,
     * and each bind copies it to the checkbox and the row colour. As an inner class, it takes
     * resources and the layout inflater from the enclosing activity.
     */
    public class AppListAdapter extends BaseAdapter {


        Context context;
        List<AppDetails> appProc;
        PackageManager pm;
        int itmSelectColor;
        int whiteColor;

        public AppListAdapter() {

        }

        public AppListAdapter(Context context, List<AppDetails> appProc, PackageManager pm) {

            this.context = context;
            this.appProc = appProc;
            this.pm = pm;

            whiteColor = getResources().getColor(R.color.white_color);
            itmSelectColor = getResources().getColor(R.color.item_select_color);
        }

        @Override
        public int getCount() {
            return appProc.size();
        }

        @Override
        public AppDetails getItem(int position) {
            return appProc.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public List<AppDetails> getAppProcList() {
            return appProc;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater()
                        .inflate(R.layout.app_item, parent, false);

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final AppDetails item = appProc.get(position);

            holder.appicon.setImageDrawable(item.getIcon());
            holder.name.setText(item.getAppName());
            holder.size.setText(item.getSize());
            holder.checkbox.setChecked(item.isChecked());

            if (item.isChecked())
                holder.itemBody.setBackgroundColor(itmSelectColor);
            else
                holder.itemBody.setBackgroundColor(whiteColor);

            // Listeners are attached again on every bind, so a recycled row acts on the entry now
            // at its position. By the time onClick runs, the checkbox has already toggled itself,
            // so its new state is copied into the entry.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean isChecked = holder.checkbox.isChecked();
                    item.setChecked(isChecked);
                    if (item.isChecked())
                        holder.itemBody.setBackgroundColor(itmSelectColor);
                    else
                        holder.itemBody.setBackgroundColor(whiteColor);
                }
            });

            holder.itemBody.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap elsewhere on the row flips the checkbox and the flag together, keeping
                    // them equal; for example, an unticked entry becomes ticked and its row turns
                    // item_select_color.
                    holder.checkbox.setChecked(!item.isChecked());
                    item.setChecked(!item.isChecked());
                    if (item.isChecked())
                        holder.itemBody.setBackgroundColor(itmSelectColor);
                    else
                        holder.itemBody.setBackgroundColor(whiteColor);

                }
            });
            return convertView;
        }

        /**
         * After this call, changes to appProcess reach the rows only if the same list object was
         * passed, and the caller still has to call notifyDataSetChanged.
         */
        void setFilteredList(List<AppDetails> filterlist) {
            this.appProc = filterlist;
        }

        class ViewHolder {
            ImageView appicon;
            TextView name;
            TextView size;
            CheckBox checkbox;
            RelativeLayout itemBody;

            private ViewHolder(View view) {
                appicon = (ImageView) view
                        .findViewById(R.id.app_icon);
                name = (TextView) view.findViewById(R.id.app_name);
                size = (TextView) view.findViewById(R.id.app_size);
                checkbox = (CheckBox) view.findViewById(R.id.check_box);
                itemBody = (RelativeLayout) view.findViewById(R.id.item_body);
            }
        }
    }

    /**
     * onPreExecute empties the list on the UI thread, doInBackground builds and publishes one
     * AppDetails per kept process, and onProgressUpdate appends each one and redraws.
     */
    class GetRunningApps extends AsyncTask<Void, AppDetails, Void> {
        List<ActivityManager.RunningAppProcessInfo> allRunningProcess;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            appProcess.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            allRunningProcess = activityManager.getRunningAppProcesses();
            for (int i = 0; i < allRunningProcess.size(); i++) {
                ActivityManager.RunningAppProcessInfo apsinfo = allRunningProcess.get(i);
                Drawable appicon = getResources().getDrawable(R.drawable.default_app_icon);
                List<Integer> pid = new ArrayList<Integer>();
                // Skips this app's own process. This relies on the main process being named after
                // the package.
                if (!apsinfo.processName.equals(getPackageName())) {
                    String appName;
                    try {
                        // The process name is used as a package name. Any process whose name is
                        // not an installed package, such as a named sub-process like pkg:remote,
                        // falls back to its raw name and the default icon.
                        appName = (String) pm.getApplicationLabel(pm.getApplicationInfo(apsinfo.processName, PackageManager.GET_META_DATA));
                        appicon = pm.getApplicationIcon(pm.getApplicationInfo(apsinfo.processName, PackageManager.GET_META_DATA));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        appName = apsinfo.processName;
                    }


                    // getTotalPss is in kilobytes, and integer division by 1024 truncates to whole
                    // megabytes: 51,712 kB becomes 50 and shows as 50MB, and anything under 1024
                    // kB shows 0MB.
                    int memSize = 0;
                    int pids[] = {apsinfo.pid};
                    Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(pids);
                    for (int j = 0; j < memoryInfo.length; j++) {
                        memSize = memSize + memoryInfo[j].getTotalPss();
                        Log.i("memo", "memoryinfo  " + apsinfo.processName+" info  ser "+memoryInfo[j].getTotalPss());

                    }
                    memSize=(memSize/1024);
                    // Lower importance numbers mean more important. Entries at
                    // IMPORTANCE_BACKGROUND or above become RUNNING_PROCESS with an empty pid
                    // list. Entries at IMPORTANCE_VISIBLE or below become CACHED_PROCESS carrying
                    // their pid. Anything in between, such as service processes, is not listed.
                    if (apsinfo.importance >= apsinfo.IMPORTANCE_BACKGROUND) {
                        AppDetails runningApp = new AppDetails(appName, appicon, 0, 1, AppDetails.RUNNING_PROCESS, pid, apsinfo.processName,memSize+"MB");
                        // Hands the entry to onProgressUpdate on the UI thread, so this thread
                        // never touches appProcess.
                        publishProgress(runningApp);
                    } else if (apsinfo.importance <= apsinfo.IMPORTANCE_VISIBLE) {
                        pid.add(apsinfo.pid);
                        AppDetails cachedApp = new AppDetails(appName, appicon, 0, 0, AppDetails.CACHED_PROCESS, pid, apsinfo.processName,memSize+"MB");
                        publishProgress(cachedApp);
                    }


                }


            }
            return null;
        }

        @Override
        protected void onProgressUpdate(AppDetails... values) {
            super.onProgressUpdate(values);
            appProcess.add(values[0]);
            // The spinner is hidden on the first published entry, or at the end of a scan that
            // found nothing.
            pb.setVisibility(View.INVISIBLE);
            runningProcInfo.setVisibility(View.VISIBLE);
            runningAppAdapter.notifyDataSetChanged();


        }

        @Override
        protected void onPostExecute(Void result) {
            // From API 22 only this app's own process is reported, so the list can stay empty.
            pb.setVisibility(View.INVISIBLE);
        }

    }



    /**
     * Makes the window background transparent and sets the width to four fifths of the screen, for
     * example 864 px on a 1080 px wide display; the height wraps the content.
     */
    public void setDialogProperties(Dialog dlg) {
        int screenwidth = getResources().getDisplayMetrics().widthPixels;
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dlg.getWindow().setLayout(screenwidth * 4 / 5, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Grows a view's height from 0 to targetHeight in step with the interpolated time, for example
     * 100 px a quarter of the way through a 400 px expansion. Each frame writes the layout height
     * and requests a new layout.
     */
    public class ShowAnim extends Animation {
        int targetHeight;
        View view;

        public ShowAnim(View view, int targetHeight) {
            this.view = view;
            this.targetHeight = targetHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int newHeight;
            newHeight = (int) (targetHeight * interpolatedTime);
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // onCreate has already set mi and activityManager, so they are never null here.
        getAndShowMemory(mi, activityManager);
    }

    /**
     * Splits the first line of /proc/meminfo on whitespace and returns its second field, the
     * MemTotal value in kilobytes; for example, "MemTotal:  2949120 kB" gives 2949120. Returns -1
     * if the read fails.
     */
    public long getTotalMemory() {
        long totalMemory = -1;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            String firstLine = reader.readLine();
            String[] fields = firstLine.split("\\s+");
            for (String num : fields) {
                Log.i(firstLine, num + "\t");
            }
            //total Memory
            totalMemory = Integer.parseInt(fields[1]);
            reader.close();

            return totalMemory;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Total comes in kB and availMem comes in bytes, and both are reduced to whole megabytes.
     * Example: 2,949,120 kB gives 2880 MB total and 1,073,741,824 bytes gives 1024 MB available,
     * so 1856 MB is shown as used. If getTotalMemory returns -1, the division gives 0 MB total and
     * the used figure comes out negative.
     */
    void getAndShowMemory(ActivityManager.MemoryInfo mi, ActivityManager activityManager) {
        activityManager.getMemoryInfo(mi);
        long mem = getTotalMemory() / 1024; //total in MB
        long avail = mi.availMem / 1048576; //available in MB
        long used = (mem - avail);
        Log.i("memry", " mem " + mem + " avail " + avail + " used " + used);
        TextView totalMemoryText = (TextView) findViewById(R.id.total_mem_text);
        TextView usedMemoryText = (TextView) findViewById(R.id.used_mem_text);
        junktext.setText(used+" MB");
        totalMemoryText.setText(mem + " MB");
        usedMemoryText.setText(used + "MB");


    }
}
