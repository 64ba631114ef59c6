/*
 * Runs a home-screen widget that fetches a list of themes from a server, drops the ones already
 * installed or disliked, and shows each remaining theme as an image page in a ViewFlipper that
 * links to its store listing. bindWidget and updateCustomWidget pass a view through
 * updateCustomView, which looks up the child views, starts loadThemes and registers the flipper
 * with the shared page-visibility listener. loadThemes starts a GetThemes task only when a network
 * is connected. The task parses the JSON off the main thread and then rebuilds the flipper pages
 * in onPostExecute. When an in-animation ends, the tag of the page now shown is passed to the
 * widget manager as the pending package for the current widget id.
 */
package com.home.mega.launcher.widget.theme;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.home.mega.launcher.LauncherApplication;
import com.home.mega.launcher.OnPageVisibiltyChange;
import com.home.mega.launcher.R;
import com.home.mega.launcher.themes.CustomImageView;
import com.home.mega.launcher.themes.RequestToServer;
import com.home.mega.launcher.themes.RetainCache;
import com.home.mega.launcher.themes.ThemeDetails;
import com.home.mega.launcher.widget.MegaWidgetManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MegaThemeWidget {
    String TAG = "Launcher.MegaThemeWidget";
    /**
     * Preferences key for the disliked package names, stored as one string with ";" between names.
     */
    public static String DISLIKE_PACKAGE = "dislike_store_packages";

    ImageView refreshView, reloadButton;
    TextView reloadTextView;
    RelativeLayout reloadLayout;


    public static int LONG_PRESS_TIME = 500;
    public static int MOVE_DIST = 50;

    /**
     * Static, so every instance shares it. It must be set through setOnPageVisibiltyListener
     * before any flipper attaches to a window, because the attach listener calls it without a null
     * check.
     */
    public static OnPageVisibiltyChange onPageVisibiltyChange;

    ViewFlipper viewFlipper;

    Context mContext;
    MegaWidgetManager megaWidgetManager;
    SharedPreferences preferences;

    ImageView moveUp, moveDown;

    /**
     * Holds the widget id of the last view given to updateCustomView. The reload and animation
     * listeners act on this id, so one instance follows only its latest widget.
     */
    int appWidgetId;

    /**
     * Loaded once in the constructor and then reused. startFlipping puts the bottom pair on a
     * flipper, and onPostExecute attaches animationListener to both in-animations.
     */
    Animation slideInUp, slideOutUp, slideInBottom, slideOutBottom;

    long downTime;
    float downYValue;

    public MegaThemeWidget(Context context) {
        mContext = context;
        megaWidgetManager = MegaWidgetManager.getInstance();
        preferences = mContext.getSharedPreferences(LauncherApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE);
        slideInUp = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_up);
        slideOutUp = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_up);
        slideInBottom = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
        slideOutBottom = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_bottom);
    }

    public static void setOnPageVisibiltyListener(OnPageVisibiltyChange page) {
        onPageVisibiltyChange = page;
    }

    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The tag is the package name that getFlipperView set on each page. Once a slide-in
            // ends, the current view is the page that just appeared.
            String themePackageName = (String) viewFlipper.getCurrentView().getTag();
            megaWidgetManager.setPendingPackageName(appWidgetId, themePackageName);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    View.OnClickListener scrollClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // "Up" moves forward through the pages and "down" moves back; both wrap around as
            // ViewFlipper does.
            switch (view.getId()) {
                case R.id.widget_scroll_up:
                    showNext();
                    break;

                case R.id.widget_scroll_down:
                    showPrevious();
                    break;
            }
        }
    };

    View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // The reload button and the refresh icon both run a new fetch for the stored
                // appWidgetId.
                case R.id.widget_reload_button:
                case R.id.widget_refresh_view:
                    loadThemes(appWidgetId);
                    break;
            }
        }
    };


    /**
     * Points this instance at the given widget view. It caches the child views, starts an
     * asynchronous theme load, wires the reload clicks, tints the icons light_white and tracks
     * attach and detach of the flipper. It returns the same view it received. The scroll buttons
     * get their listeners only after a successful load. Each call adds one more attach-state
     * listener to the flipper.
     */
    public View updateCustomView(View view, int appWidgetId) {
        viewFlipper = (ViewFlipper) view.findViewById(R.id.widget_viewFlipper);
        moveUp = (ImageView) view.findViewById(R.id.widget_scroll_up);
        moveDown = (ImageView) view.findViewById(R.id.widget_scroll_down);
        reloadLayout = (RelativeLayout) view.findViewById(R.id.widget_reload_layout);
        reloadTextView = (TextView) view.findViewById(R.id.widget_reload_text);
        reloadButton = (ImageView) view.findViewById(R.id.widget_reload_button);
        refreshView = (ImageView) view.findViewById(R.id.widget_refresh_view);

        this.appWidgetId = appWidgetId;
        loadThemes(appWidgetId);
        refreshView.setOnClickListener(reloadClickListener);
        reloadButton.setOnClickListener(reloadClickListener);

        refreshView.setColorFilter(mContext.getResources().getColor(R.color.light_white), PorterDuff.Mode.SRC_IN);
        moveUp.setColorFilter(mContext.getResources().getColor(R.color.light_white), PorterDuff.Mode.SRC_IN);
        moveDown.setColorFilter(mContext.getResources().getColor(R.color.light_white), PorterDuff.Mode.SRC_IN);
        reloadButton.setColorFilter(mContext.getResources().getColor(R.color.light_white), PorterDuff.Mode.SRC_IN);

        viewFlipper.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                onPageVisibiltyChange.addPage(view);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                onPageVisibiltyChange.removePage(view);
                // Auto-flipping is stopped on detach so a flipper that is off screen stops cycling
                // its pages.
                stopFlipping((ViewFlipper) view);
            }
        });

        return view;
    }

    /**
     * Checks the network first. When there is no connection, no task starts and only the reload
     * text and button change. The reloadLayout check skips that UI update if updateCustomView has
     * not yet looked up the views.
     */
    public void loadThemes(int appWidgetId) {
        if (checkInternetConnection(mContext)) {
            // On these platform versions execute() runs tasks one at a time on a shared serial
            // executor. The thread pool lets fetches for several widgets run side by side.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new GetThemes(appWidgetId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new GetThemes(appWidgetId).execute();
            }
        } else {
            if (reloadLayout != null) {
                reloadTextView.setText("No Internet");
                reloadButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Refreshes every widget id of the component that still has a view. It reuses that view
     * instead of inflating a new one, and skips ids that return null.
     */
    public void updateCustomWidget(ComponentName componentName) {
        int[] appWidgetIds = megaWidgetManager.getAppWidgetIds(componentName);

        for (int appWidgetID : appWidgetIds) {
            View customView = megaWidgetManager.getAppWidgetViews(appWidgetID);
		if(customView != null){
			megaWidgetManager.updateAppWidget(appWidgetID, updateCustomView(customView, appWidgetID));
		}
        }
    }

    /**
     * Appends with ";" only when the stored value is not empty. For example, "" plus "a.b" gives
     * "a.b", and then adding "c.d" gives "a.b;c.d". Duplicates are not filtered, and commit()
     * writes to storage synchronously.
     */
    public void addItemTodislike(String packageName) {
        String oldValues = preferences.getString(DISLIKE_PACKAGE, "");
        String newValue;
        if (oldValues.isEmpty()) {
            newValue = oldValues.concat(packageName);
        } else {
            newValue = oldValues.concat(";" + packageName);
        }
        preferences.edit().putString(DISLIKE_PACKAGE, newValue).commit();
    }

    public boolean dislikeContainsPackage(String packageName) {
        String oldValues = preferences.getString(DISLIKE_PACKAGE, "");
        // Matches whole entries only: "a.b;c.d" splits into ["a.b","c.d"], so "a" does not match.
        // An empty stored value splits to [""].
        ArrayList<String> strings = new ArrayList<>(Arrays.asList(oldValues.split(";")));
        if (strings.contains(packageName)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Inflates a fresh layout with no parent, sets it up, and hands it to the manager under this
     * widget id.
     */
    public void bindWidget(int appWidgetId) {
        View customView = LayoutInflater.from(mContext).inflate(R.layout.custom_theme_widget, null);
        megaWidgetManager.bindAppWidget(appWidgetId, updateCustomView(customView, appWidgetId));
    }

    public void showNext() {
        if (viewFlipper != null) {
            viewFlipper.showNext();
        }
    }

    public void showPrevious() {
        if (viewFlipper != null) {
            viewFlipper.showPrevious();
        }
    }

    public ViewFlipper getViewFlipper() {
        return viewFlipper;
    }

    /**
     * Has no null check, unlike showNext, so updateCustomView must have run first.
     */
    public boolean isFlipping() {
        return viewFlipper.isFlipping();
    }

    /**
     * Restarts the given flipper. It stops it if it is running, advances one page at once, then
     * cycles every 4000 ms with the bottom slide animations. setAutoStart(true) makes flipping
     * start again when the flipper is next attached.
     */
    public void startFlipping(ViewFlipper viewFlipper) {
        if (viewFlipper != null) {
            if (viewFlipper.isFlipping()) {
                viewFlipper.stopFlipping();
            }
            viewFlipper.showNext();
            viewFlipper.setAutoStart(true);
            viewFlipper.setFlipInterval(4000);
            viewFlipper.setInAnimation(slideInBottom);
            viewFlipper.setOutAnimation(slideOutBottom);
            viewFlipper.startFlipping();
        }
    }

    public void stopFlippingAll(HashMap<View, Integer> pageList) {
        // Only keys that are ViewFlippers are stopped; other page views in the map are left alone.
        for (Object key : pageList.keySet()) {
            if (key instanceof ViewFlipper) {
                stopFlipping((ViewFlipper) key);
            }
        }
    }

    public void stopFlipping(ViewFlipper viewFlipper) {
        if (viewFlipper != null) {
            viewFlipper.stopFlipping();
        }
    }


    /**
     * Returns true only if there is an active network that is both available and connected. Any
     * exception, such as a missing permission, is printed and gives false.
     */
    public static boolean checkInternetConnection(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager.getActiveNetworkInfo() != null
                    && connectivityManager.getActiveNetworkInfo().isAvailable()
                    && connectivityManager.getActiveNetworkInfo().isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    class GetThemes extends AsyncTask<Void, Void, Void> {
        /**
         * Built when the task is created: the server base from a string resource plus a fixed
         * script path.
         */
        private final String THEME_URL = mContext.getString(R.string.theme_server_url) + "MegaLauncher/mega_slide_more.php";
        /**
         * Stays null when the response is null or not a JSON object, and onPostExecute uses this
         * to tell a failed fetch apart. If the object parses but has no "themes" array, json is
         * set while arrList stays empty, so the flipper is cleared.
         */
        JSONObject json = null;
        public ArrayList<ThemeDetails> arrList;
        int themeWidgetId;

        public GetThemes(int appWidgetId) {
            themeWidgetId = appWidgetId;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread before doInBackground fills it. onPostExecute reads it only
            // after the background work has finished.
            arrList = new ArrayList<ThemeDetails>();
            if (reloadLayout != null) {
                reloadButton.setVisibility(View.INVISIBLE);
                reloadTextView.setText("Loading...");
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            String jsonResponse = RequestToServer.requestServer(mContext, THEME_URL);
            if (jsonResponse != null) {
                try {
                    json = new JSONObject(jsonResponse);
                    JSONArray themeArray = json.getJSONArray("themes");
                    // A missing or mistyped field throws JSONException, which ends the loop, but
                    // entries already added stay. If the third entry lacks "width", the first two
                    // are still shown.
                    for (int i = 0; i < themeArray.length(); i++) {
                        JSONObject themeObject = (JSONObject) themeArray.get(i);
                        String id = themeObject.getString("id");
                        String name = themeObject.getString("name");
                        String packageName = themeObject.getString("package");
                        String source = themeObject.getString("source");
                        int width = themeObject.getInt("width");
                        int height = themeObject.getInt("height");
                        // Skip themes that are already installed or were disliked by the user
                        if (!isPackageInstalled(packageName, mContext) && !dislikeContainsPackage(packageName)) {
                            ThemeDetails imageDetails = new ThemeDetails(id,
                                    name, packageName, source, height, width);
                            arrList.add(imageDetails);
                        }
                    }
                } catch (JSONException jsone) {
                    jsone.printStackTrace();
                }
            }
            return null;
        }

        /**
         * A package counts as installed only if getPackageInfo finds it; NameNotFoundException
         * means it is not installed.
         */
        private boolean isPackageInstalled(String packagename, Context context) {
            PackageManager pm = context.getPackageManager();
            try {
                pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (json != null) {
                RetainCache.getOrCreateRetainableCache();
                if (viewFlipper != null) {
                    // Old pages are removed first so that a reload replaces them instead of adding
                    // duplicates.
                    viewFlipper.removeAllViews();
                    for (int i = 0; i < arrList.size(); i++) {
                        View view = getFlipperView(arrList.get(i), viewFlipper);
                        viewFlipper.addView(view);
                    }
                    // Advances one page right after filling; with a single page this wraps back to
                    // that same page.
                    showNext();

                    // The animation and scroll listeners are wired only after a successful load,
                    // so the scroll buttons do nothing until then.
                    slideInUp.setAnimationListener(animationListener);
                    slideInBottom.setAnimationListener(animationListener);
                    moveUp.setOnClickListener(scrollClickListener);
                    moveDown.setOnClickListener(scrollClickListener);

                }
            } else if (reloadLayout != null) {
                reloadButton.setVisibility(View.VISIBLE);
                reloadTextView.setText("Retry later");

            }

        }

        /**
         * Inflates one page for a theme. It sizes the image from the server's width and height,
         * loads the picture with Picasso, and opens the theme's store page when tapped.
         */
        private View getFlipperView(final ThemeDetails imageDetails, final ViewFlipper viewFlipper) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.view_flipper_item, viewFlipper, false);
            // The ratio is width over height as floats. For example, 720 and 1280 give 0.5625, and
            // a height of 0 gives Infinity.
            final float imageAspectRatio = ((imageDetails.getWidth() * 1.0f) / (imageDetails.getHeight() * 1.0f));
            final CustomImageView source = (CustomImageView) rowView.findViewById(R.id.item);

            source.setAspectRatio(imageAspectRatio);

            Picasso.with().load(imageDetails.getSource()).placeholder(R.drawable.load_icon).into(source, new Callback() {
                @Override
                public void onSuccess() {
                    source.setScaleType(ImageView.ScaleType.FIT_XY);
                    source.setVisibility(View.VISIBLE);
                    // The first page whose image loads hides the whole reload layout, no matter
                    // how many other pages are still loading.
                    reloadLayout.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onError(Exception e) {

                }

                @Override
                public void onSuccess(TextView textView) {

                }
            });
            // The package-name tag is read by both the click handler below and animationListener.
            rowView.setTag(imageDetails.getPackageName());
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The link uses the encoded package as the id and adds a referrer carrying
                    // this app's own package name.
                    Uri uri = Uri.parse("market://details?id="
                            + Uri.encode(String.valueOf(view.getTag()))
                            + "&referrer=utm_source%3Diconad%26utm_medium%3Dappredirect%26utm_term%3D"
                            + viewFlipper.getContext().getPackageName()
                            + "%26utm_content%3Dinhouse%26utm_campaign%3Dmobile");
                    // The row's context is the widget provider's, not an Activity. With no store
                    // app to open the link, a message says so.
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(view.getContext(), R.string.activity_not_found, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return rowView;
        }
    }
}
