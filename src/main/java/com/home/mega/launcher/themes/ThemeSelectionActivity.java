/*
 * Runs the theme store screen: a drawer activity with three tabbed fragments (free, trending,
 * installed) under a collapsing header. onCreate builds the shared lists, the adapters and the
 * fragments in that order, then starts background tasks that fetch JSON theme lists from the theme
 * server. Each task skips themes whose package is already installed and appends the rest to the
 * shared lists on the UI thread, then notifies the adapters. The free list is paged through
 * callAsynTask until the server reports no more items. Vertical drags on the container are
 * intercepted to move the whole pager, with flings driven by an OverScroller, and
 * updateFlexibleSpace fades and scales the header views to match.
 */
package com.home.mega.launcher.themes;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;
import com.home.mega.launcher.LauncherApplication;
import com.home.mega.launcher.R;
import com.home.mega.launcher.settings.SettingsFragmentActivity;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeSelectionActivity extends AppCompatActivity implements ObservableScrollViewCallbacks {

    /**
     * Height in pixels of the expanded header. The pager wrapper is padded by this amount, and the
     * container can move up by this minus mTabHeight, so the tabs stay on screen when the header
     * is collapsed.
     */
    private int mFlexibleSpaceHeight;
    private int mTabHeight;
    private TouchInterceptionFrameLayout mInterceptionLayout;
    private ImageView blue_load_progress;
    private View mImageView;
    private View mOverlayView;
    private TextView mTitleView;
    /**
     * Overwritten by the server's "moreitems" flag after each free page. Once it is false,
     * callAsynTask starts no further page requests.
     */
    private boolean moreitems = true;
    public ViewPager viewPager;
    /**
     * Order matches CustomPagerAdapter.getItem: 0 free, 1 trending, 2 installed. Its length is the
     * adapter's page count.
     */
    private String[] tabtitles = new String[]{"Newest", "Trending", "Local"};
    PagerSlidingTabStrip tabs;
    public TrendingThemeFragment trendingThemeFragment;
    public FreeThemeFragment freeThemeFragment;
    private MineThemeFragment mineThemeFragment;
    private MyThemeAdapter myThemeAdapter;
    private FreeThemeAdapter freeThemeAdapter;
    private AutoscrollPagerAdapter trendingThemePagerAdapter;
    private TrendingThemeAdapter trendingThemeAdapter;
    private CustomPagerAdapter customPagerAdapter;
    /**
     * Both arrays stay null until a response has been parsed. initialCallToServer only starts a
     * fetch while its array is null, so after one successful parse that list is never requested
     * again, even if it produced no items.
     */
    private JSONArray trendingPager_jsonarr;
    private JSONArray trendingGrid_jsonarr;
    public RequestToServer reqtoserver;
    private RotateAnimation anim;
    public RelativeLayout rel_blue_load;
    private int mSlop;
    /**
     * Set once the interception listener has started moving the header during a gesture. While it
     * is set, horizontal drags are no longer handed to the ViewPager. It is reset on up or cancel.
     */
    private boolean mScrolled;
    private OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Container translation recorded at touch down. Move events are offset against it before they
     * go to the velocity tracker.
     */
    private float mBaseTranslationY;
    private int mMaximumVelocity;
    /**
     * Caps the title scale at 1.3 when the header is fully expanded.
     */
    private static final float MAX_TEXT_SCALE_DELTA = 0.3f;
    /**
     * Package names of installed themes, with this app's own package always first. The list is
     * handed to MyThemeAdapter, and the trending-grid task appends installed packages it meets in
     * the server data.
     */
    public ArrayList<String> installed_pckgs = new ArrayList<>();
    public SharedPreferences.Editor pref_editor;
    public SharedPreferences mPrefs;
    private Activity myContext;
    private static final int INVALID_POINTER = -1;
    /**
     * Pointer whose velocity is read when the gesture ends. It goes back to INVALID_POINTER after
     * each fling starts.
     */
    private int mActivePointerId = INVALID_POINTER;
    public DrawerLayout drawerLayout;
    /**
     * freeArrayList gathers every free page merged so far. copyfeaturedarrList only holds the
     * items of the page currently being fetched, until onPostExecute merges them.
     */
    public ArrayList<ThemeDetails> freeArrayList;
    public ArrayList<ThemeDetails> copyfeaturedarrList;
    public ArrayList<ThemeDetails> trendingPagerArrayList;
    public ArrayList<ThemeDetails> trendingGridArrayList;
    ListView listView;
    ImageView drawer_menu;
    ImageView drawer_back;
    String TAG = "ThemeSelectionActivitys";

    /**
     * Order matters here: the lists and adapters must exist before CustomPagerAdapter is built,
     * because its constructor passes them into the fragments. The server tasks start last because
     * they append to those lists and notify those adapters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_drawer_layout);
        LauncherApplication.getINSTANCE().logStartEventSession("theme_store");
        ViewCompat.setElevation(findViewById(R.id.header), getResources()
                .getDimension(R.dimen.toolbar_elevation));

        mFlexibleSpaceHeight = getResources().getDimensionPixelSize(
                R.dimen.flexible_space_image_height);
        mTabHeight = getResources().getDimensionPixelSize(
                R.dimen.tab_height);


        // Pushes the pager content below the expanded header, so the header area is not covered at
        // rest.
        findViewById(R.id.pager_wrapper).setPadding(0, mFlexibleSpaceHeight, 0, 0);

        mTitleView = (TextView) findViewById(R.id.title);
        mImageView = findViewById(R.id.image);
        mOverlayView = findViewById(R.id.overlay);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        rel_blue_load = (RelativeLayout) findViewById(R.id.rel_blue_load);
        blue_load_progress = (ImageView) findViewById(R.id.blue_load);

        ViewGroup header_view = (ViewGroup) getLayoutInflater().inflate(R.layout.list_header, listView, false);
        RelativeLayout relative = (RelativeLayout) header_view.findViewById(R.id.relative);
        DrawerCustomView custom_image = (DrawerCustomView) header_view.findViewById(R.id.custom_image);
        custom_image.setRelative(relative);
        custom_image.setAspectRatio(0.5625f);
        custom_image.setBackgroundResource(R.drawable.list_header);
        drawer_back = (ImageView) header_view.findViewById(R.id.drawer_back);
        drawer_back.setOnClickListener(clickListener);

        drawerLayout = (DrawerLayout) findViewById(R.id.my_drawer_layout);
        drawer_menu = (ImageView) findViewById(R.id.theme_menu);
        drawer_menu.setOnClickListener(clickListener);
        listView = (ListView) findViewById(R.id.list_view);
        // The header is added as not selectable, but it still takes list position 0, so every
        // drawer item's click position is one more than its index in DrawerListAdapter.
        listView.addHeaderView(header_view, null, false);
        DrawerListAdapter drawerAdapter = new DrawerListAdapter(this);
        listView.setAdapter(drawerAdapter);
        listView.setOnItemClickListener(itemClickListener);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pref_editor = mPrefs.edit();
        myContext = this;

        // Must run before MyThemeAdapter is built, because that adapter receives this list.
        installed_pckgs = getInstalledThemeList();

        // On a freshly created activity these fields are always null, so both lists are created
        // here.
        if (trendingGridArrayList == null) {
            trendingGridArrayList = new ArrayList<>();
        }
        freeArrayList = new ArrayList<>();
        copyfeaturedarrList = new ArrayList<>();
        if (trendingPagerArrayList == null) {
            trendingPagerArrayList = new ArrayList<>();
        }
        trendingThemeAdapter = new TrendingThemeAdapter(this, trendingGridArrayList);
        trendingThemePagerAdapter = new AutoscrollPagerAdapter(this, trendingPagerArrayList);
        freeThemeAdapter = new FreeThemeAdapter(this, freeArrayList);
        myThemeAdapter = new MyThemeAdapter(myContext, installed_pckgs);
        customPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(customPagerAdapter);
        // Opens on the trending tab, which is also the only tab whose auto-scroll pager is started
        // by the page listener below.
        viewPager.setCurrentItem(1);

        tabs.setViewPager(viewPager);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Text size is scaled by screen density: at a density of 2.0 the tabs get 30 px.
        tabs.setTextSize((int) (15 * dm.density));
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the trending auto-scroll pager running only while page 1 is showing, and
                // stops it on any other tab.
                if (trendingThemeFragment != null && trendingThemeFragment.autoScrollViewPager != null) {
                    if (position == 1) {
                        trendingThemeFragment.autoScrollViewPager.startAutoScroll();
                    } else {
                        trendingThemeFragment.autoScrollViewPager.stopAutoScroll();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        reqtoserver = new RequestToServer(getApplicationContext());
        initialCallToServer();
        ((FrameLayout.LayoutParams) tabs.getLayoutParams()).topMargin = mFlexibleSpaceHeight - mTabHeight;
        ViewConfiguration vc = ViewConfiguration.get(this);
        mSlop = vc.getScaledTouchSlop();
        mMaximumVelocity = vc.getScaledMaximumFlingVelocity();
        mInterceptionLayout = (TouchInterceptionFrameLayout) findViewById(R.id.container);
        mInterceptionLayout.setScrollInterceptionListener(mInterceptionListener);
        mScroller = new OverScroller(getApplicationContext());

        // The content height is only known after layout, so sizing waits for it. The container is
        // made one header taller than the content, so that after moving up by as much as header
        // minus tab height it still reaches the bottom of the screen. The current translation is
        // then applied to the header views again.
        ScrollUtils.addOnGlobalLayoutListener(mInterceptionLayout, new Runnable() {
            @Override
            public void run() {

                // mInterceptionLayout's top is changed, too.
                // So adjust them
                ((FrameLayout.LayoutParams) mInterceptionLayout.getLayoutParams()).height
                        = getScreenHeight() + mFlexibleSpaceHeight;

                mInterceptionLayout.requestLayout();

                updateFlexibleSpace();

            }
        });
    }

    /**
     * Returns 0 before the first layout pass, which is why callers read it from a global layout
     * callback.
     */
    protected int getScreenHeight() {
        return findViewById(android.R.id.content).getHeight();
    }

    /**
     * Each trending list is requested only when a network is connected and its array is still
     * null, and each request shows the spinner. From Honeycomb on, the thread pool executor is
     * used so the two fetches run in parallel instead of queuing on AsyncTask's default serial
     * executor.
     */
    public void initialCallToServer() {
        if (checkInternetConnection(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (trendingGrid_jsonarr == null) {
                    showProgress();
                    new GetTrendingGridCategory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                if (trendingPager_jsonarr == null) {
                    showProgress();
                    new GetTrendingPagerCategory().executeOnExecutor
                            (AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                if (trendingGrid_jsonarr == null) {
                    showProgress();
                    new GetTrendingGridCategory().execute();
                }
                if (trendingPager_jsonarr == null) {
                    showProgress();
                    new GetTrendingPagerCategory().execute();
                }
            }
        }
    }

    /**
     * Lists this app's package plus the package of every activity that handles the theme action
     * with the launcher category. The list has one entry per matching activity, and no duplicate
     * check is made here.
     */
    public ArrayList<String> getInstalledThemeList() {
        ArrayList<String> packageList = new ArrayList<>();
        packageList.add(getPackageName());
        Intent intent = new Intent("com.home.mega.launcher.THEME");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        for (int i = 0; i < resolveInfoList.size(); i++) {
            ResolveInfo resolveInfo = resolveInfoList.get(i);
            packageList.add(resolveInfo.activityInfo.packageName);
        }
        return packageList;
    }

    /**
     * Each call builds a new, endlessly repeating 700 ms rotation from 0 to 350 degrees about the
     * view's centre and puts it on the spinner. The overlay stays visible until any task's
     * onPostExecute hides it, so when both trending fetches run, the first one to finish hides it.
     */
    void showProgress() {
        rel_blue_load.setVisibility(View.VISIBLE);
        anim = new RotateAnimation(0, 350.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(700);
        blue_load_progress.startAnimation(anim);
    }

    /**
     * Fetches one free page, passing startid to the server as the id query parameter. Nothing
     * happens when offline or once the server has reported that no items remain.
     */
    public void callAsynTask(int startid) {
        if (checkInternetConnection(getApplicationContext()) == true && moreitems == true) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new GetFeaturedCategory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, startid);
            } else {
                new GetFeaturedCategory().execute(startid);
            }
        }
    }

    /**
     * Returns true only when there is an active network that is both available and connected. Any
     * exception, for example a null service, is printed and treated as offline.
     */
    public static boolean checkInternetConnection(Context context) {

        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
                    && cm.getActiveNetworkInfo().isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fetches the auto-scroll banner list. doInBackground parses it off the UI thread and
     * publishes each item that qualifies, and onProgressUpdate appends each one on the UI thread.
     * onPostExecute hides the spinner and either shows the error text or hides it.
     */
    class GetTrendingPagerCategory extends AsyncTask<Void, ThemeDetails, Void> {
        /**
         * The address is built from a string resource when the task object is created on the
         * activity, not when it runs.
         */
        private final String THEME_URL = getString(R.string.theme_server_url) + "MegaLauncher/mega_theme_trending_autoscroll.php";

        @Override
        protected Void doInBackground(Void... arg0) {
            String id = "111111";
            String result = RequestToServer.requestServer(getApplicationContext(), THEME_URL + "?id=" + id);
            if (result != null) {
                try {
                    JSONObject jobject = new JSONObject(result);
                    // Assigned on the background thread. Once it is set, initialCallToServer will
                    // not start this fetch again.
                    trendingPager_jsonarr = jobject.getJSONArray("pager");
                    for (int i = 0; i < trendingPager_jsonarr.length(); i++) {
                        JSONObject c = (JSONObject) trendingPager_jsonarr.get(i);
                        String themeId = c.getString("id");
                        String name = c.getString("name");
                        String feat_pckgname = c.getString("package");
                        String thumbnailurl = c.getString("source");
                        int width = c.getInt("width");
                        int height = c.getInt("height");
                        boolean isInstalled = isPackageInstalled(feat_pckgname, getApplicationContext());
                        // Banner items need an image, so entries whose source is "NA" are dropped
                        // along with already installed themes.
                        if (!isInstalled && !thumbnailurl.equals("NA")) {

                            ThemeDetails details = new ThemeDetails(themeId, name, feat_pckgname, thumbnailurl, height, width);
                            publishProgress(details);
                        }
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(ThemeDetails... values) {
            super.onProgressUpdate(values);
            // This is the same list instance the pager adapter was built with, so appending here
            // and notifying is enough for the adapter to show the item.
            trendingPagerArrayList.add(values[0]);
            if (trendingThemeFragment != null) {
                trendingThemePagerAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            blue_load_progress.setAnimation(null);
            rel_blue_load.setVisibility(View.GONE);
            // An empty list after the fetch puts the error message in the fragment's no_internet
            // view. Otherwise that view is hidden.
            if (trendingPagerArrayList == null || trendingPagerArrayList.size() == 0) {
                if (trendingThemeFragment != null && trendingThemeFragment.no_internet != null) {
                    trendingThemeFragment.no_internet.setText("Error while retrieving data!!!!!\nPlease check your internet connection or try again later.");
                }
            } else if (trendingThemeFragment.no_internet != null) {
                trendingThemeFragment.no_internet.setVisibility(View.GONE);
            }

            if (trendingPagerArrayList != null) {
                trendingThemePagerAdapter.notifyDataSetChanged();
                customPagerAdapter.notifyDataSetChanged();
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Uses the package manager lookup as a presence test: a NameNotFoundException means the
     * package is not installed.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Fetches the trending grid. Unlike the banner fetch, it keeps entries whose source is "NA".
     * Already installed themes are not shown; their packages are added to installed_pckgs instead,
     * skipping any that are already there.
     */
    class GetTrendingGridCategory extends AsyncTask<Void, ThemeDetails, Void> {
        private final String THEME_URL = getString(R.string.theme_server_url) + "MegaLauncher/mega_theme_trending_grid.php";

        @Override
        protected Void doInBackground(Void... arg0) {
            String id = "222222";
            String result = RequestToServer.requestServer(getApplicationContext(), THEME_URL + "?id=" + id);
            if (result != null) {
                try {
                    JSONObject jobject = new JSONObject(result);
                    trendingGrid_jsonarr = jobject.getJSONArray("grid");
                    for (int i = 0; i < trendingGrid_jsonarr.length(); i++) {
                        JSONObject c = (JSONObject) trendingGrid_jsonarr.get(i);
                        String themeId = c.getString("id");
                        String name = c.getString("name");
                        String feat_pckgname = c.getString("package");
                        String thumbnailurl = c.getString("source");
                        int width = c.getInt("width");
                        int height = c.getInt("height");

                        boolean isInstalled = isPackageInstalled(feat_pckgname, getApplicationContext());
                        if (!isInstalled) {

                            ThemeDetails details = new ThemeDetails(
                                    themeId, name, feat_pckgname, thumbnailurl, height, width);
                            publishProgress(details);

                        } else {
                            if (!installed_pckgs.contains(feat_pckgname)) {
                                installed_pckgs.add(feat_pckgname);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(ThemeDetails... values) {
            super.onProgressUpdate(values);
            // Items are only appended here. The grid adapter is notified once, in onPostExecute.
            trendingGridArrayList.add(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            blue_load_progress.setAnimation(null);
            rel_blue_load.setVisibility(View.GONE);
            if (trendingGridArrayList.size() == 0 && trendingThemeFragment.no_internet != null) {
                trendingThemeFragment.no_internet.setText("Error while retrieving data!!!!!\nPlease check your internet connection or try again later.");
            } else if (trendingThemeFragment.no_internet != null) {
                trendingThemeFragment.no_internet.setVisibility(View.GONE);
            }
            if (trendingGridArrayList != null) {
                trendingThemeAdapter.notifyDataSetChanged();
                customPagerAdapter.notifyDataSetChanged();
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * The menu icon opens the drawer, and the header's back icon closes it only if it is open.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.theme_menu:
                    drawerLayout.openDrawer(listView);
                    break;
                case R.id.drawer_back:
                    if (drawerLayout.isDrawerOpen(listView)) {
                        drawerLayout.closeDrawer(listView);
                    }
                    break;
            }
        }
    };
    /**
     * Positions count the non-selectable header as 0, so 2, 3 and 4 are the second to fourth
     * adapter rows. They open settings, jump to the installed tab (page 2) and share the app's
     * store page address, which is built from the package name.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 2:
                    Intent intent = new Intent(ThemeSelectionActivity.this, SettingsFragmentActivity.class);
                    startActivity(intent);
                    break;
                case 3:
                    viewPager.setCurrentItem(2);
                    break;
                case 4:
                    ShareShot shoot = new ShareShot(ThemeSelectionActivity.this);
                    String APP_URL = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    shoot.shareToApp(APP_URL);
                    break;
            }
            // Any tap on a row, including positions the switch ignores, also closes the drawer.
            if (drawerLayout.isDrawerOpen(listView)) {
                drawerLayout.closeDrawer(listView);
            }
        }
    };

    /**
     * Fetches one page of free themes. Items that are not installed are collected in
     * copyfeaturedarrList while parsing. onPostExecute then merges them into freeArrayList,
     * skipping entries that List.contains, and therefore ThemeDetails.equals, reports as already
     * present.
     */
    class GetFeaturedCategory extends AsyncTask<Integer, ThemeDetails, Void> {

        private final String url = getString(R.string.theme_server_url) + "MegaLauncher/mega_theme_free.php";
        Integer[] params;

        @Override
        protected Void doInBackground(Integer... params) {

            String result = RequestToServer.requestServer(getApplicationContext(), url
                    + "?id=" + params[0]);
            this.params = params;
            if (result != null) {
                try {
                    JSONObject jobject = new JSONObject(result);
                    JSONArray thems_jsonarr = jobject.getJSONArray("themes");
                    // This is read before the items are parsed. A missing key throws a
                    // JSONException, which leaves the previous value in place and skips the whole
                    // page.
                    moreitems = jobject.getBoolean("moreitems");
                    for (int f = 0; f < thems_jsonarr.length(); f++) {
                        JSONObject c = (JSONObject) thems_jsonarr.get(f);
                        String id = c.getString("id");
                        String label = c.getString("name");
                        String feat_pckgname = c.getString("package");
                        String thumbnailurl = c.getString("source");
                        int width = c.getInt("width");
                        int height = c.getInt("height");
                        boolean isInstalled = isPackageInstalled(feat_pckgname, getApplicationContext());
                        if (!isInstalled) {
                            ThemeDetails details = new ThemeDetails(
                                    id, label, feat_pckgname, thumbnailurl, height, width);
                            publishProgress(details);
                        }
                    }
                } catch (JSONException j) {
                    j.printStackTrace();
                } catch (Exception e) {
                    Log.d(TAG, "theme exception: " + e);
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(ThemeDetails... values) {
            super.onProgressUpdate(values);
            copyfeaturedarrList.add(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            blue_load_progress.setAnimation(null);
            rel_blue_load.setVisibility(View.GONE);
            if (copyfeaturedarrList != null) {
                for (int i = 0; i < copyfeaturedarrList.size(); i++) {
                    if (!freeArrayList.contains(copyfeaturedarrList.get(i))) {
                        freeArrayList.add(copyfeaturedarrList.get(i));
                    }
                }
                // The page buffer is emptied after each merge, so the next page starts clean.
                copyfeaturedarrList.clear();

                if (freeArrayList != null && !freeArrayList.isEmpty()) {
                    freeThemeAdapter.setlist(freeArrayList);
                    freeThemeAdapter.notifyDataSetChanged();
                }
            }

            if (freeThemeFragment != null && freeThemeFragment.dobList != null) {
                // Reports the finished page to the fragment's dobList. Once the server says no
                // items remain, it caps the list's item count at the number of free themes merged
                // so far.
                freeThemeFragment.dobList.finishLoading();

                if (!moreitems) {
                    freeThemeFragment.dobList.setMaxItemsCount(freeArrayList.size());
                    copyfeaturedarrList = null;
                }
            }

            // An empty free list after the fetch shows the error message. Any content hides the
            // no_internet view.
            if (freeThemeFragment != null && freeThemeFragment.no_internet != null) {
                if (freeArrayList.size() == 0) {
                    freeThemeFragment.no_internet.setText("Error while retrieving data!!!!!\nPlease check your internet connection or try again later.");
                } else {
                    freeThemeFragment.no_internet.setVisibility(View.GONE);
                }
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Scans for installed themes again, because one may have been installed or removed while the
     * store was in the background. The new list is given to MyThemeAdapter and every adapter is
     * refreshed, so installed state is shown again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        installed_pckgs = getInstalledThemeList();
        myThemeAdapter.updateInstalledList(installed_pckgs);
        trendingThemeAdapter.notifyDataSetChanged();
        trendingThemePagerAdapter.notifyDataSetChanged();
        myThemeAdapter.notifyDataSetChanged();
        freeThemeAdapter.notifyDataSetChanged();
        if (customPagerAdapter != null) {
            customPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(listView)) {
            drawerLayout.closeDrawer(listView);
        } else {
            super.onBackPressed();
            Map<String, String> eventProperties = new HashMap<>();
            eventProperties.put("theme_count", installed_pckgs.size() + "");
            LauncherApplication.getINSTANCE().logStopEventSession("theme_store", eventProperties);
        }
    }

    /**
     * Creates all three fragments once, in the constructor, and stores them in activity fields.
     * getItem hands back those same instances rather than new ones, which is what lets
     * getCurrentFragment call getItem directly and lets the fetch tasks reach the fragments'
     * views.
     */
    class CustomPagerAdapter extends FragmentPagerAdapter {

        public CustomPagerAdapter(FragmentManager fm) {
            super(fm);
            freeThemeFragment = new FreeThemeFragment(myContext, freeThemeAdapter);
            trendingThemeFragment = new TrendingThemeFragment(myContext, trendingThemeAdapter, trendingThemePagerAdapter);
            mineThemeFragment = new MineThemeFragment(myContext, myThemeAdapter);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return freeThemeFragment;
                case 1:
                    return trendingThemeFragment;
                case 2:
                    return mineThemeFragment;
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Only positions 0 to 2 are valid. getCount keeps the pager within that range.
            return tabtitles[position];
        }

        @Override
        public int getCount() {
            return tabtitles.length;
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /**
     * Drives a fling one frame at a time. While the scroller is still running, its current Y is
     * clamped to the range from minus (header minus tab height) up to 0 and applied, and then the
     * method posts itself again. The loop ends when computeScrollOffset returns false. Example:
     * header 240 and tab 48 give a range of -192, so a currY of -220 is applied as -192.
     */
    private void updateLayout() {

        // Init variables
        boolean needsUpdate = false;
        float flexibleRange = -(mFlexibleSpaceHeight - mTabHeight);
        float translationY = 0;

        if (mScroller.computeScrollOffset()) {
            translationY = mScroller.getCurrY();
            if (flexibleRange <= translationY && translationY <= 0) {
                // This can be scrolled
                needsUpdate = true;
            } else if (translationY < flexibleRange) {
                translationY = flexibleRange;
                needsUpdate = true;
            } else if (0 < translationY) {
                translationY = 0;
                needsUpdate = true;
            }
        }

        if (needsUpdate) {
            updateFlexibleSpace(translationY);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    updateLayout();
                }
            });
        }
    }

    /**
     * Finds the view with id scroll inside the page currently showing. Returns null when there is
     * no fragment or its view has not been created yet.
     */
    private Scrollable getCurrentScrollable() {

        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            return null;
        }

        View view = fragment.getView();
        if (view == null) {
            return null;
        }
        return (Scrollable) view.findViewById(R.id.scroll);
    }

    private TouchInterceptionFrameLayout.TouchInterceptionListener mInterceptionListener =
            new TouchInterceptionFrameLayout.TouchInterceptionListener() {

                // Before the header has started moving, a drag wider than the touch slop and more
                // horizontal than vertical is left to the ViewPager for paging.
                @Override
                public boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffX, float diffY) {
                    if (!mScrolled && mSlop < Math.abs(diffX) && Math.abs(diffY) < Math.abs(diffX)) {
                        // Horizontal scroll is maybe handled by ViewPager
                        return false;
                    }

                    Scrollable scrollable = getCurrentScrollable();
                    if (scrollable == null) {
                        mScrolled = false;
                        return false;
                    }

                    // If interceptionLayout can move, it should intercept.
                    // And once it begins to move, horizontal scroll shouldn't work any longer.
                    int flexibleRange = mFlexibleSpaceHeight - mTabHeight;
                    int minOverlayTransitionY = -flexibleRange;
                    int currentTranslationY = (int) ViewHelper.getTranslationY(mInterceptionLayout);
                    // Upward drags are intercepted while the header is not fully collapsed, and
                    // downward drags while it is not fully expanded. Otherwise the list underneath
                    // scrolls. Example with a range of 192: at -192 an upward drag is not
                    // intercepted.
                    if (diffY < 0) {
                        if (currentTranslationY > minOverlayTransitionY) {
                            mScrolled = true;
                            return true;
                        }
                    } else if (0 < diffY) {
                        if (currentTranslationY < 0) {
                            mScrolled = true;
                            return true;
                        }
                    }
                    mScrolled = false;
                    return false;
                }

                @Override
                public void onDownMotionEvent(MotionEvent ev) {
                    // A new touch stops any running fling, resets or creates the velocity tracker,
                    // and records the starting translation.
                    mActivePointerId = ev.getPointerId(0);
                    mScroller.forceFinished(true);
                    if (mVelocityTracker == null) {
                        mVelocityTracker = VelocityTracker.obtain();
                    } else {
                        mVelocityTracker.clear();
                    }
                    mBaseTranslationY = ViewHelper.getTranslationY(mInterceptionLayout);
                    mVelocityTracker.addMovement(ev);
                }

                @Override
                public void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY) {
                    int flexibleRange = mFlexibleSpaceHeight - mTabHeight;
                    int minOverlayTransitionY = -flexibleRange;
                    // The new translation is clamped to the collapsible range: at -100 with diffY
                    // -150, the sum -250 becomes -192 when the range is 192.
                    float translationY = ScrollUtils.getFloat(
                            ViewHelper.getTranslationY(mInterceptionLayout) + diffY,
                            minOverlayTransitionY,
                            0);
                    // A copy of the event is shifted by how far the container has moved since
                    // touch down, and that copy is fed to the tracker.
                    MotionEvent e = MotionEvent.obtainNoHistory(ev);
                    e.offsetLocation(0, translationY - mBaseTranslationY);
                    mVelocityTracker.addMovement(e);
                    updateFlexibleSpace(translationY);
                }

                @Override
                public void onUpOrCancelMotionEvent(MotionEvent ev) {
                    mScrolled = false;
                    if (mVelocityTracker != null) {
                        // Velocity is computed in pixels per second (1000 ms units) and capped at
                        // the system's maximum fling velocity.
                        mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                        int velocityY = (int) mVelocityTracker.getYVelocity(mActivePointerId);

                        mActivePointerId = INVALID_POINTER;
                        mScroller.forceFinished(true);
                        int baseTranslationY = (int) ViewHelper.getTranslationY(mInterceptionLayout);
                        int minY = -(mFlexibleSpaceHeight - mTabHeight);
                        // Starts the fling from the current translation, with Y bounded between
                        // minY and 0 and X fixed at 0. updateLayout then runs it frame by frame
                        // through posted calls.
                        mScroller.fling(0, baseTranslationY, 0, velocityY, 0, 0, minY, 0);
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                updateLayout();
                            }
                        });
                    }
                }
            };

    private void updateFlexibleSpace() {
        updateFlexibleSpace(ViewHelper.getTranslationY(mInterceptionLayout));
    }

    /**
     * Moves the container and updates the header to match. Overlay alpha is -translationY divided
     * by (header minus action bar height), clamped to 0 to 1. With a 240 px header and a 56 px
     * action bar the range is 184, so a translation of -100 gives an alpha of about 0.54.
     */
    private void updateFlexibleSpace(float translationY) {
        ViewHelper.setTranslationY(mInterceptionLayout, translationY);

        int minOverlayTransitionY = getActionBarSize() - mOverlayView.getHeight();
        ViewHelper.setTranslationY(mImageView, ScrollUtils.getFloat(-translationY / 2, minOverlayTransitionY, 0));

        // Change alpha of overlay
        // Scale title text
        final float flexibleRange = mFlexibleSpaceHeight - getActionBarSize();
        ViewHelper.setAlpha(mOverlayView, ScrollUtils.getFloat(-translationY / flexibleRange, 0, 1));

        setPivotXToTitle();
        ViewHelper.setPivotY(mTitleView, 0);

        // The title scale is 1 plus the clamped value of (translation + range - tab height) /
        // range. With a range of 184 and 48 px tabs: at 0 this gives 0.74, capped to 0.3, so the
        // scale is 1.3; at -100 it gives 36/184, a scale of about 1.2; at -150 the value is
        // negative, so the scale is 1.
        float scale = 1 + ScrollUtils.getFloat((translationY + flexibleRange - mTabHeight) / flexibleRange, 0, MAX_TEXT_SCALE_DELTA);
        ViewHelper.setScaleX(mTitleView, scale);
        ViewHelper.setScaleY(mTitleView, scale);
    }

    /**
     * Returns the stored fragment for the visible page, because getItem never creates new
     * instances.
     */
    private Fragment getCurrentFragment() {
        return customPagerAdapter.getItem(viewPager.getCurrentItem());
    }

    /**
     * On API 17 and later, in a right-to-left layout, the pivot is set to the content width, so
     * the title scales from its right edge. Otherwise it scales from its left edge.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setPivotXToTitle() {
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT
                && config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            ViewHelper.setPivotX(mTitleView, findViewById(android.R.id.content).getWidth());
        } else {
            ViewHelper.setPivotX(mTitleView, 0);
        }
    }

    /**
     * Reads the theme's actionBarSize attribute in pixels, returning -1 if the theme does not
     * define it. The TypedArray is recycled right after the read.
     */
    protected int getActionBarSize() {
        TypedValue typedValue = new TypedValue();
        int[] textSizeAttr = new int[]{R.attr.actionBarSize};
        int indexOfAttrTextSize = 0;
        TypedArray a = obtainStyledAttributes(typedValue.data, textSizeAttr);
        int actionBarSize = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
        a.recycle();
        return actionBarSize;
    }
}
