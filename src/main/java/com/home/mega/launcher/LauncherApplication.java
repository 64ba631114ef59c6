/*
 * On startup, reads the LOAD_WORKSPACE preference to decide whether to build launcher state. When
 * it is set, the app creates the IconCache singleton and the LauncherModel, sets the workspace
 * grid size, and starts a thread. That thread queries launchable activities, sorts them, wraps
 * them as ApplicationInfo, rebuilds the default-app map and asks the model to reload the
 * workspace. When the preference is false, none of this runs, and the model only appears once
 * setLauncher creates it. The instance and the screen flags are exposed through static getters.
 */
package com.home.mega.launcher;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.WindowManager;

import com.home.mega.launcher.settings.AppIconSizeActivity;
import com.home.mega.launcher.widget.weather.CurrentLocation;
import com.home.mega.launcher.widget.weather.MegaWeather;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LauncherApplication extends UtilApplication {
	static final boolean DEBUG_LOADERS = false;

	private static final int DEFAULT_CELL_COUNT_X = 4;
	private static final int DEFAULT_CELL_COUNT_Y = 4;


	private static boolean sIsScreenLarge;
	private static float sScreenDensity;
	private static int sLongPressTimeout = 300;

	private LauncherModel mModel;
	private HashMap<Object, CharSequence> mLabelCache;

	private static LauncherApplication INSTANCE;

	private final static String sSharedPreferencesKey =  "com.home.mega.launcher.prefs";
	boolean isLoadWorkspace=true;
    List<ApplicationInfo> myAppList ;
	String TAG ="Launchers.Application";

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate() {
		super.onCreate();

        android.util.Log.d("check", "LauncherApplication onCreate");
		INSTANCE=this;

		final SharedPreferences prefs =  getSharedPreferences(getSharedPreferencesKey(), Context.MODE_PRIVATE);
		myAppList = new ArrayList<>();
        mLabelCache = new HashMap<Object, CharSequence>();

		// Defaults to true when the preference has never been written.
		isLoadWorkspace = prefs.getBoolean("LOAD_WORKSPACE", true);

		if( isLoadWorkspace) {
			IconCache.createInstance(INSTANCE,true);
			sIsScreenLarge = getResources().getBoolean(R.bool.is_large_screen);
			sScreenDensity = getResources().getDisplayMetrics().density;
			mModel = new LauncherModel();
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			int cellX = getResources().getInteger(R.integer.cell_count_x);
			// Uses 4 rows on displays shorter than 1200 pixels, otherwise the resource's row
			// count. The column count always comes from resources.
			int cellY = (display.getHeight() < 1200 ) ? DEFAULT_CELL_COUNT_Y : getResources().getInteger(R.integer.cell_count_y);
			LauncherModel.updateWorkspaceLayoutCells(cellX,cellY);
			LoadAllApp loadAllApp = new LoadAllApp();
			// App loading runs on its own thread, so onCreate returns before myAppList is filled.
			loadAllApp.start();
			mModel.registerReceivers(this);

			// Looks up a location id only when none is stored yet under MegaWeather.TEMP_WOEID.
			if( PreferenceManager.getDefaultSharedPreferences(this).getString(MegaWeather.TEMP_WOEID,null)==null)
				new CurrentLocation(this).getWoeid();


		}

	}

	public static LauncherApplication getINSTANCE(){
		return INSTANCE;
	}


	/**
	 * Returns early when no activity matches, leaving ThemeResourses and the icon-size list
	 * untouched. Otherwise it appends to myAppList without clearing it first.
	 */
	public  void loadAllApps() {
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		final PackageManager packageManager = getPackageManager();

		List<ResolveInfo> activities = packageManager.queryIntentActivities(mainIntent, 0);


		if (activities == null) {
			return;
		}

		final int count = activities.size();
		if (count == 0) {
			return;
		}

		// Sorting happens before wrapping, so myAppList ends up in the comparator's label order.
		// The comparator is given the shared mLabelCache.
		Collections.sort(activities, new LauncherModel.ShortcutNameComparator(packageManager, mLabelCache));
		ContentResolver conres= LauncherApplication.this.getContentResolver();
		for (int i = 0; i < count; i++) {
			ApplicationInfo info = new ApplicationInfo(packageManager, conres, activities.get(i), mLabelCache,INSTANCE,false,false);
			myAppList.add(info);



		}


		ThemeResourses.setAllAppList(myAppList);

		AppIconSizeActivity.addItems(myAppList);


	}

	/**
	 * Runs in sequence on this thread: the app list first, then the default-app map, then the
	 * workspace reload.
	 */
	public class LoadAllApp extends Thread{

		@Override
		public void run() {
			LauncherApplication.this.loadAllApps();
			 // Not null here, because onCreate calls createInstance before starting this thread.
			 IconCache.getInstance().getMyDefaultAppList();

			mModel.reloadWorkspaceOnDataChanged();

	}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		unregisterReceiver(mModel);

		ContentResolver resolver = getContentResolver();
		resolver.unregisterContentObserver(mFavoritesObserver);
	}

	/**
	 * Creates and registers a model lazily when onCreate skipped it, then binds it to the given
	 * launcher. Every call returns the same model instance.
	 */
	LauncherModel setLauncher(Launcher launcher) {
		if (mModel == null) {
			mModel = new LauncherModel();

			mModel.registerReceivers(this);

		}

		mModel.initialize(launcher);

		return mModel;
	}

	public  LauncherModel getLauncherModel() {
		return mModel;
	}

	LauncherProvider getLauncherProvider() {
		return  LauncherProvider.getInstance();
	}

	public static boolean isScreenLarge() {
		return sIsScreenLarge;
	}

	public static boolean isScreenLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static float getScreenDensity() {
		return sScreenDensity;
	}

	public static int getLongPressTimeout() {
		return sLongPressTimeout;
	}

	public static String getSharedPreferencesKey() {
		return sSharedPreferencesKey;
	}

	/**
	 * On any change to the observed content, resets the model's loaded state and starts a reload
	 * in the background.
	 */
	protected final ContentObserver mFavoritesObserver = new ContentObserver(new Handler()) {

		@Override
		public void onChange(boolean selfChange) {
			mModel.resetLoadedState(false, true);
			mModel.startLoaderFromBackground();
		}

	};
}
