/*
 * Lets the user pick one of four launcher icon sizes on a snapping seek bar, while a grid of apps
 * drawn over the wallpaper previews the result. onCreate builds the size table, reads the saved
 * size and starts loading the preview. Each snap writes the new size to shared preferences at once
 * and notifies the static AppIconSizeListner. The Poplulate task fills three shared lists on a
 * background thread and hands them to the adapter. OK keeps the written size, while Cancel, the
 * back arrow and the back key write back the size that was read at start.
 */
package com.home.mega.launcher.settings;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.home.mega.launcher.ApplicationInfo;
import com.home.mega.launcher.AppsCustomizeDrawerLayout;
import com.home.mega.launcher.BubbleTextView;
import com.home.mega.launcher.CustomView;
import com.home.mega.launcher.LauncherApplication;
import com.home.mega.launcher.LauncherModel;
import com.home.mega.launcher.R;
import com.home.mega.launcher.search.IndexBarView;
import com.home.mega.launcher.search.PinnedHeaderAdapter;
import com.home.mega.launcher.search.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

@SuppressLint({ "NewApi", "ServiceCast" })
public class AppIconSizeActivity  extends FragmentActivity{

	SeekBarWithIntervals seekBarIconSize;
	public static final int COLUMN_COUNT = 4;
	// Preference key for the icon size in pixels; FOLDER_SIZE is stored alongside as that size
	// minus 7.
	public static String ICON_SIZE = "iconsize";
	public static String FOLDER_SIZE = "foldersize";
	String[] iconSizeIcons;
	SharedPreferences preferences;
	// iconSize holds the size read in onCreate and is not changed afterwards, so onBackPressed can
	// restore it; iconSizeProgress is the last size written.
	int iconSize,iconSizeProgress;
	Button btnOk,btnCancel;
	ImageView back;
	TextView mEmptyView, apply_text;
	RelativeLayout mLoadingView;
	PinnedHeaderListView pinnedListView;
	PinnedHeaderAdapter pinnedAdapter;
	EditText search_view;
	AppsCustomizeDrawerLayout mAppsCustomizeDrawer;
	ImageView loading_progress;

	// Static icon resources; no method here reads this array or appIconIdList.
	public Integer[] appIconIds = { R.drawable.email_icon, R.drawable.message_icon,
			R.drawable.facebook_icon, R.drawable.gmail_icon };

	final List<Integer> appIconIdList = new ArrayList<Integer>(
			Arrays.asList(appIconIds));
	
	
	// Filled by Poplulate: mListItems holds apps only, appNameList holds one string per grid cell
	// (four per row: header letters, padding letters and titles), and mListSectionPos holds the
	// cell index of each section header. The adapter is built over these same list objects.
	ArrayList<ApplicationInfo> mListItems=new ArrayList<ApplicationInfo>();
	ArrayList<Integer> mListSectionPos=new ArrayList<Integer>();
	ArrayList<String> appNameList=new ArrayList<String>();
	// Source list for the preview, replaced by addItems; Poplulate works on this list object
	// itself, so its removals and added recent apps land in it.
	public static List<ApplicationInfo> mItems = new ArrayList<ApplicationInfo>();
	// Scratch list for entries taken out of the source list; emptied right after use.
	ArrayList<ApplicationInfo> recentItems = new ArrayList<ApplicationInfo>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_icon_size_layout);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isFirstTime = extras.getBoolean("isFirstTime",false);
		}
		preferences = getSharedPreferences(LauncherApplication.getSharedPreferencesKey(), 0);
		addSearchHeaderList();
		addProgressTitles();
		// progressValues must be filled here, before it is searched for the saved size below.
		addProgressValues();
		
		seekBarIconSize = (SeekBarWithIntervals)findViewById(R.id.seekBariconSize);
		seekBarIconSize.intit(AppIconSizeActivity.this);
		iconSizeIcons = getResources().getStringArray(R.array.iconsize_icons);
		int defaultIconSize = (int) getResources().getDimension(R.dimen.app_icon_size);
		iconSize = preferences.getInt(ICON_SIZE, defaultIconSize);
		// A stored size of zero or less counts as unset.
		if(iconSize<=0) {
			iconSize = defaultIconSize;
		}
		setBackground();
		mAppsCustomizeDrawer = new AppsCustomizeDrawerLayout(this);
		
		pinnedListView = (PinnedHeaderListView) findViewById(R.id.list_view);
		apply_text = (TextView) findViewById(R.id.apply_text);
		mLoadingView= (RelativeLayout) findViewById(R.id.loading_view);
		loading_progress= (ImageView) findViewById(R.id.loading_progress);
		mEmptyView= (TextView) findViewById(R.id.empty_view);
		search_view= (EditText) findViewById(R.id.search_view);
		
		// The search box is shown but cannot be used, because the list is only a preview.
		search_view.setClickable(false);
		search_view.setEnabled(false);
		search_view.setFocusable(false);
		search_view.setHintTextColor(getResources().getColor(R.color.light_grey));
		
		pinnedListView.setScrolling(false);
		setListAdaptor();
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		back = (ImageView) findViewById(R.id.back);
		
		btnOk.setOnClickListener(clickListener);
		btnCancel.setOnClickListener(clickListener);
		back.setOnClickListener(clickListener);

		// One interval per title; seek bar position 10 × index stands for progressValues[index],
		// so both lists need the same length.
		seekBarIconSize.setIntervals(progressTitles);
		
		// A saved size that is not in the table selects the last entry.
		progress = progressValues.indexOf(iconSize);
		if(progress == -1) {
			progress = progressValues.size() - 1;
		}
		seekBarIconSize.setProgress(progress*10);
		
		seekBarIconSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				apply_text.setVisibility(View.VISIBLE);
				// snap to the nearest interval
				final int result = Math.round(seekBar.getProgress()*1.0f/ 10);
				// Example: a release at 17 gives round(1.7) = 2, so the thumb jumps to 20 and
				// index 2 (Large) is applied.
				seekBar.setProgress(result*10);
				// runOnUiThread called from another thread posts the call, so updateSize runs on
				// the UI thread after this touch callback has returned.
				new Thread(new Runnable() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateSize(result);
							}
						});		
					}
				}).start();			
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {	
			}
		});
			
	}
	// Index into progressValues of the size last applied.
	int progress;
	// Writes ICON_SIZE and FOLDER_SIZE with commit, which saves synchronously, then notifies the
	// listener and redraws the preview; if progressValues[1] were 48, index 1 would store 48 and
	// 41. appIconSizeListner is used without a null check, so it must be set first.
	public void updateSize(int progress) {			
		this.progress = progress;
		iconSizeProgress=progressValues.get(progress);		
		preferences.edit().putInt(ICON_SIZE, iconSizeProgress).commit();
		preferences.edit().putInt(FOLDER_SIZE, (iconSizeProgress-7)).commit();
		appIconSizeListner.iconSizeListner();
		pinnedAdapter.notifyDataSetChanged();
		// The apply_text label shown at touch release is hidden 50 ms after the size is applied.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				apply_text.setVisibility(View.GONE);
			}
		}, 50);
	}
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ok:
				// OK leaves the written size in place and passes true to setLoad; Cancel and back
				// go through onBackPressed, which passes false.
				appIconSizeListner.setLoad(true);
				if(isFirstTime)	setLauncher();
				finish();
				break;
			case R.id.btn_cancel:
			case R.id.back:
				onBackPressed();
				break;
			}
		}
	};
		@Override
	public void onBackPressed() {
			// Reverts a size changed during this visit: savedProgress is the index of the size
			// read in onCreate, found as in onCreate, and updateSize rewrites it only when the
			// current index differs.
			appIconSizeListner.setLoad(false);
				// restore the saved size if the user changed it
				int savedProgress = progressValues.indexOf(iconSize);
				if(savedProgress == -1) {
					savedProgress = progressValues.size() - 1;
				}
				if(progress!= savedProgress){
					 progress = savedProgress;
					 updateSize(progress);
				 }
				if(isFirstTime)	setLauncher();
				 finish();
			super.onBackPressed();
		}
	
	@SuppressWarnings("deprecation")
	public void setBackground(){
		WallpaperManager wm = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
		Drawable wallpaperDrawable = null;
		// Reading the current wallpaper needs storage access (API 27 on) and may give null; the
		// system's built-in wallpaper stands in then.
		try { wallpaperDrawable = wm.getDrawable(); } catch (SecurityException e) { }
		if (wallpaperDrawable == null) wallpaperDrawable = wm.getBuiltInDrawable();
		// A live wallpaper may give no picture, or one that is no bitmap: the preview then has no
		// wallpaper behind it. Otherwise the preview takes on the wallpaper's height/width ratio.
		if (!(wallpaperDrawable instanceof BitmapDrawable)) return;
		Bitmap originalWallPaper = ((BitmapDrawable)wallpaperDrawable).getBitmap();
		BitmapDrawable resultDrawable = new BitmapDrawable(getResources(), originalWallPaper);
		
		int originalWallPaperWidth  = originalWallPaper.getWidth();
		int originalWallPaperHeight = originalWallPaper.getHeight();
		
		CustomView image = (CustomView) findViewById(R.id.image);
		// Height over width; a 1080×1920 bitmap gives 1920 / 1080 ≈ 1.78.
		image.setAspectRatio((float) originalWallPaperHeight * 1.0f / originalWallPaperWidth );
		image.setBackgroundDrawable(resultDrawable);
	}
	
	
	// The adapter wraps the three shared lists, which stay empty until Poplulate fills them; its
	// filter is an inner class of AppsCustomizeDrawerLayout.
	private void setListAdaptor(){
		pinnedAdapter = new PinnedHeaderAdapter(
				AppIconSizeActivity.this, mListItems, mListSectionPos,
				appNameList, null);
		pinnedListView.setAdapter(pinnedAdapter);
		pinnedAdapter.setFilter(mAppsCustomizeDrawer.new ListFilter());
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.section_row_view, pinnedListView, false);
		
		IndexBarView header = (IndexBarView) inflater.inflate(R.layout.index_bar_view, pinnedListView, false);
		header.setVisibility(View.GONE);
		View previewView = inflater.inflate(R.layout.preview_view,
				pinnedListView, false);
		
		
		pinnedListView.setPreviewView(previewView);
		pinnedListView.setOnScrollListener(pinnedAdapter);
		// First fill, from the static mItems with recent apps added (isUpdate true).
		updateSeachListAdapter(mItems, true);
				
	}
	public void addSearchHeaderList() {
		searchHeadList.add((int) getResources().getDimension(R.dimen.header_small));
		searchHeadList.add((int) getResources().getDimension(R.dimen.header_medium));
		searchHeadList.add((int) getResources().getDimension(R.dimen.header_large));
		searchHeadList.add((int) getResources().getDimension(R.dimen.header_very_large));
	}
	
	// Titles follow the order of progressValues, index 0 to 3.
	public void addProgressTitles() {
		progressTitles.add("Small");
		progressTitles.add("Medium");
		progressTitles.add("Large");
		progressTitles.add("Very large");
	}
	// The fourth size fills a workspace cell: cell height minus top and bottom padding minus the
	// label text size of a fresh BubbleTextView, less 5 more with 5 or fewer columns. Example:
	// height 100, paddings 8 and 8 and text 14 give 70, or 65 with 5 columns.
	public void addProgressValues() {
		float paddingBottom = getResources().getDimension(R.dimen.cell_layout_bottom_padding);
		float paddingTop = getResources().getDimension(R.dimen.cell_layout_top_padding);
		
		float textSize = new BubbleTextView(this).getTextSize();
		int textExtraSpacing = 5;
		int size = (int) (getResources().getDimension(R.dimen.workspace_cell_height)
				- paddingTop - paddingBottom - textSize);
		progressValues.add((int) getResources().getDimension(R.dimen.small));
		progressValues.add((int) getResources().getDimension(R.dimen.medium));
		progressValues.add((int) getResources().getDimension(R.dimen.large));
		if(LauncherModel.getCellCountX() > 5) {
			progressValues.add(size);
		} else { 
			progressValues.add(size - textExtraSpacing);
		}
	}
	
	// Static, so it outlives this activity and is shared by every instance; set through
	// setAppIconSizeListner.
	public  static AppIconSizeListner appIconSizeListner;
	public static void setAppIconSizeListner(AppIconSizeListner listner){
		appIconSizeListner=listner;
	}
	boolean isFirstTime = false;
	String TAG = "AppIconSizeActivity";
	List<Integer> progressValues = new ArrayList<Integer>();
	List<Integer> searchHeadList=new ArrayList<Integer>();
	List<String> progressTitles=new ArrayList<String>();
	// Brings up the home screen through a HOME intent in a new task; called here when isFirstTime
	// is true.
	public void setLauncher() {
		Intent selector = new Intent(Intent.ACTION_MAIN);
		selector.addCategory(Intent.CATEGORY_HOME);
		selector.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		selector.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(selector);
	}
	// A NameNotFoundException from the package manager means the package is not installed.
	public boolean isPackageInstalled(String packagename) {
	    PackageManager pm = getPackageManager();
	    try {
	        pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}
	
	// Stores the reference itself; the list is not copied.
	public static void addItems(List<ApplicationInfo> items) {
		mItems = items;
	}
	// Orders by title ignoring case, so "apple" and "Apple" tie and "b" sorts after "A".
	public class SortIgnoreAppInfo implements Comparator<ApplicationInfo> {
		@Override
		public int compare(ApplicationInfo object1, ApplicationInfo object2) {
			return object1.title.compareToIgnoreCase(object2.title);
		}
	}
	
	// From Honeycomb on, execute runs tasks one at a time on a serial executor, so the thread pool
	// lets this fill run alongside other tasks.
	public void updateSeachListAdapter(final List<ApplicationInfo> newItems,Boolean isAdapterUddate){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new Poplulate(isAdapterUddate).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, newItems);
		} else {
			new Poplulate(isAdapterUddate).execute(newItems);
		}
	}
	
	
	private class Poplulate extends AsyncTask<List<ApplicationInfo>, Void, Void> {
		/**
		 * When true, recent apps are added to the list before sorting.
		 */
		Boolean isUpdate = false;
		public Poplulate(boolean isAdapterUddate) {
			this.isUpdate = isAdapterUddate;
		}
		/**
		 * Hides the grid and the empty text, shows the loading view and starts the spin animation.
		 */
		private void showLoading(View contentView, View progressView,
				View emptyView) {
			contentView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
			Animation an = AnimationUtils.loadAnimation(AppIconSizeActivity.this,R.anim.rotate_anim);
    		loading_progress.startAnimation(an);
			emptyView.setVisibility(View.GONE);
		}

		private void showContent(View contentView, View progressView,
				View emptyView) {
			contentView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		}
		
		private void showEmptyText(View contentView, View progressView,
				View emptyView) {
			contentView.setVisibility(View.GONE);
			progressView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {
			showLoading(pinnedListView, mLoadingView, mEmptyView);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(List<ApplicationInfo>... params) {
			// The shared lists are emptied first, so each run rebuilds them from scratch.
			mListItems.clear();
			appNameList.clear();
			mListSectionPos.clear();
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			List<ApplicationInfo> tempList = params[0];
			ContentResolver cr = getContentResolver();
			if (isUpdate) {
				for (ApplicationInfo info : tempList) {
					// Entries whose title contains "@" are taken out of the source list before new
					// recent apps are added.
					if (info.title.contains("@")) {
						recentItems.add(info);
					}
				}
				tempList.removeAll(recentItems);
				recentItems.clear();
				
				PackageManager pkgMgr = getPackageManager();
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					// Usage stats from the last 10 seconds (10 × 1000 ms), queried in daily
					// buckets.
					long timeActiveRecents = 1000 * 10;
					UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
					long time = System.currentTimeMillis();
					List<UsageStats> appList = mUsageStatsManager
							.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
									time - timeActiveRecents, time);
					if (appList != null) {
						// Keyed by last-use time, so keys come out oldest to newest; two packages
						// with the same time keep only the one put last.
						SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
						for (UsageStats usageStats : appList) {
							mySortedMap.put(usageStats.getLastTimeUsed(),
									usageStats);
						}
						Object[] lastUsedTimes = mySortedMap.keySet().toArray();
						int count = 0;
								// newest first, at most 8 launchable apps
								for(int i=lastUsedTimes.length-1;i>=0;i--){
									Intent intent = new Intent(
											Intent.ACTION_MAIN, null);
									intent.setPackage(mySortedMap.get(lastUsedTimes[i]).getPackageName());
									intent.addCategory(Intent.CATEGORY_LAUNCHER);
									// Resolves the package's launcher activity; packages without
									// one are skipped and do not count toward the 8.
									List<ResolveInfo> list = pkgMgr
											.queryIntentActivities(intent, 0);
									if (list != null && list.size() > 0) {
										ApplicationInfo mInfo = new ApplicationInfo(
												pkgMgr,
												cr,
												list.get(0),
												null,
												AppIconSizeActivity.this,
												true, true);
										
										tempList.add(mInfo);
										count++;
									}
									if (count == 8){
										break;
									}
								}
							}
						} else {
						// Before Lollipop the 8 most recent tasks are used instead; each base
						// intent is resolved and kept only if its package is installed.
						ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
						List<ActivityManager.RecentTaskInfo> tasks = mActivityManager
								.getRecentTasks(8, 0);
						if (tasks != null) {
							for (int j = 0; j < tasks.size(); j++) {
								List<ResolveInfo> list = pkgMgr.queryIntentActivities(tasks.get(j).baseIntent,0);
								if (list != null && list.size() > 0) {
									ApplicationInfo info = new ApplicationInfo(
											pkgMgr, cr, list.get(0), null,
											AppIconSizeActivity.this, true, true);
									if(isPackageInstalled(info.getPackageName())){
										tempList.add(info);	
									}
								}
							}
						}
					}
			}
			if (tempList.size() > 0) {
				// Case-insensitive sort, which keeps titles sharing a first letter next to each
				// other for the grid loop.
				Collections.sort(tempList, new SortIgnoreAppInfo());
				String firstChar = "";
				int i = 0;
				// build rows of COLUMN_COUNT cells; each section starts on a new row with its header letter
				while (i < tempList.size()
						&& tempList.get(i).title.length() > 0) {
					// The loop also ends at the first empty title, since substring(0, 1) needs a
					// character. i advances only when an app is placed, so padding and header
					// passes reuse the same entry.
					ApplicationInfo mainInfo = tempList.get(i);
					String key = "";
					// Recent apps form the "@" section, whatever their title.
					if (!mainInfo.isRecentApp) {
						key = mainInfo.title.substring(0, 1).toUpperCase(
								Locale.getDefault());
					} else {
						key = "@";
					}
					// Same section: a row start gets the letter cell and the same app is tried
					// again; otherwise the app fills the next cell.
					if (firstChar.equals(key)) {
						if (appNameList.size() % COLUMN_COUNT == 0) {
							appNameList.add(key);
						} else {
							mListItems.add(mainInfo);
							appNameList.add(mainInfo.title);
							i++;
						}
					} else {
						// New section: a partly filled row is padded with the old letter, one cell
						// per pass, until full; then the header, its position and the first app go
						// in. Trace for Alpha, Apex, Atlas, Avid, Bolt: rows [A, Alpha, Apex,
						// Atlas], [A, Avid, A, A], [B, Bolt]; section positions 0 and 8.
						if (appNameList.size() % COLUMN_COUNT != 0) {
							appNameList.add(firstChar);
						} else {
							appNameList.add(key);
							// indexOf finds the first cell equal to key, which is this header as
							// long as the same string is not already in appNameList.
							mListSectionPos.add(appNameList.indexOf(key));
							mListItems.add(mainInfo);
							appNameList.add(mainInfo.title);
							i++;
							firstChar = key;
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A cancelled task leaves the views as they were.
			if (!isCancelled()) {
				if (mListItems.size() <= 0) {
					showEmptyText(pinnedListView, mLoadingView, mEmptyView);
					
				} else {
					showContent(pinnedListView, mLoadingView, mEmptyView);
					// The lists reach the adapter only in this UI-thread callback.
					pinnedAdapter.setData(mListItems, mListSectionPos,
							appNameList);
				}

			}
		}
	   }
}
