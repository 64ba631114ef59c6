/*
 * Shows the launcher's non-hidden apps as an alphabetical, sectioned list that the user can narrow
 * by typing. onCreate reads the icon-base preference, then setupViews collects the apps from the
 * launcher model and starts a Poplulate pass that sorts them and lays them out in rows of
 * COLUMN_COUNT entries. Typed text goes through ListFilter, and each filter result starts another
 * pass. Each finished pass replaces the activity's three lists and builds a new adapter and index
 * bar over them. A tap launches an app's intent, and a long press opens a dialog to open the app,
 * show its settings page or uninstall it.
 */
package com.home.mega.launcher.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.home.mega.launcher.ApplicationInfo;
import com.home.mega.launcher.IconCache;
import com.home.mega.launcher.LauncherApplication;
import com.home.mega.launcher.R;
import com.home.mega.launcher.settings.AppDrawerSetFrag;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class SearchActivity extends Activity {
	EditText mSearchView;
	RelativeLayout mLoadingView;
	PinnedHeaderListView mListView;
	/**
	 * Whether icons are drawn on a base, read once in onCreate and passed to Picasso for the
	 * dialog icon.
	 */
	boolean showBase;
	TextView mEmptyView;
	/**
	 * Every app from the launcher model whose isHidden is 0. The first populate pass sorts this
	 * list in place, and ListFilter reads from it.
	 */
	ArrayList<ApplicationInfo> mItems;
    ArrayList<ApplicationInfo> mListItems;// to display inside listview
    ArrayList<String> appNameList;//for indexbar
    /**
     * Each entry is the appNameList index of a section key entry, which is always the first cell
     * of a row.
     */
    ArrayList<Integer> mListSectionPos;// array index where each section is started
	/**
	 * Width of a row in appNameList: one section key cell followed by up to three app titles.
	 */
	public static final int COLUMN_COUNT = 4;
	PinnedHeaderAdapter mAdaptor;
	String TAG = "SearchActivity";
	PackageManager pm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    SharedPreferences setPrefs = getSharedPreferences(LauncherApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE);
	    showBase = setPrefs.getBoolean(AppDrawerSetFrag.SHOW_ICON_BASE, true);
		setupViews();
	}
	
	/**
	 * Builds a borderless dialog for one app and wires all four options to a single listener. The
	 * uninstall option is hidden for system apps.
	 */
	public void showLongPressDialog(final ApplicationInfo searchItem){
	    final Dialog dialog = new Dialog(SearchActivity.this);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.options_item);
	    setSmallDialogProperties(dialog);
	    
	    TextView txtHead = (TextView) dialog.findViewById(R.id.optn_head);
	    ImageView img = (ImageView) dialog.findViewById(R.id.optn_icon);
	    TextView txtOpen = (TextView) dialog.findViewById(R.id.optn1);
	    TextView txtDetail = (TextView) dialog.findViewById(R.id.optn2);
	    TextView txtUninstall = (TextView) dialog.findViewById(R.id.optn3);
	    TextView txtCancel = (TextView) dialog.findViewById(R.id.cancel);
	    
	    txtHead.setText(searchItem.title);
	    Picasso.with().load(searchItem.intent, android.R.mipmap.sym_def_app_icon, showBase).into(img, null);
	    
	    txtOpen.setText("Open");
	    txtDetail.setText("App Info");
	    txtUninstall.setText("Uninstall");
	    txtCancel.setText("Cancel");
	    
	    //for system app
	    if (searchItem.isSystemApp)
	    	txtUninstall.setVisibility(View.GONE);
	  
	    OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whatever option was tapped, including Cancel, the dialog is dismissed once the
				// action has been started.
				String pkgName = searchItem.componentName.getPackageName();
				switch (v.getId()) {
				case R.id.optn1:
					startActivity(searchItem.intent);
					break;
				case R.id.optn2:
					startApplicationDetailsActivity(pkgName);
					break;
				case R.id.optn3:
					startApplicationUninstallActivity(pkgName);
					break;
				case R.id.cancel:
					break;
				}
				dialog.dismiss();
			}
		};
		
		// for adding event listener
		txtOpen.setOnClickListener(listener);
		txtDetail.setOnClickListener(listener);
		txtUninstall.setOnClickListener(listener);
		txtCancel.setOnClickListener(listener);
		
		dialog.show();
	}
	
	/**
	 * Reads the icon-base preference again on each call instead of using the showBase field.
	 * Returns null when IconCache has no instance yet, and otherwise wraps the cached bitmap for
	 * the current resources.
	 */
	public Drawable getIcon(Intent intent){
		Drawable d = null;
		SharedPreferences setPrefs = getSharedPreferences(LauncherApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE);
	    boolean showBase = setPrefs.getBoolean(AppDrawerSetFrag.SHOW_ICON_BASE, true);
		if (IconCache.instanceNotNull()){
			Bitmap bitmap = IconCache.getInstance().getIcon(intent, showBase);
			d = new BitmapDrawable(getResources(), bitmap);
		}
		return d;
	}

	void startApplicationDetailsActivity(String packageName) {
        Uri uri = Uri.fromParts("package", packageName, null);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        // Opens the system app-details screen in its own task and keeps that screen out of the
        // recent-apps list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
        				Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }
    
    void startApplicationUninstallActivity(String packageName) {
            // The package: URI with ACTION_DELETE asks the system to show its uninstall prompt for
            // that package.
            Uri packageURI = Uri.parse("package:" + packageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            startActivity(uninstallIntent);
    }
    
    /**
     * Sizes the dialog to 60% of the screen in each direction, e.g. 1080x1920 pixels gives
     * 648x1152.
     */
    public void setSmallDialogProperties(Dialog dialog) {
        // Uses the screen size in pixels from the current display metrics, so the result follows
        // the current orientation.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // set the background compat with rest of the application
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout((int) (width * 0.60), (int) (height * 0.60));
    }
   
	private void setupViews() {
		Log.d("IconCache", "setupViews");
		setContentView(R.layout.search_layout);
		
		mSearchView = (EditText)findViewById(R.id.search_view);
		mLoadingView = (RelativeLayout)findViewById(R.id.loading_view);
		mListView = (PinnedHeaderListView)findViewById(R.id.list_view);
		mEmptyView = (TextView)findViewById(R.id.empty_view);
		
		pm = getPackageManager();
		mItems = new ArrayList<ApplicationInfo>();
		// Reads the launcher model's full app list once, so apps added or hidden later are not
		// reflected until the activity is created again.
		for (ApplicationInfo info :((LauncherApplication)getApplication()).getLauncherModel().getmBgAllAppsList().data){
			if (info.isHidden == 0){ // if not hidden
				mItems.add(info);
			}
		}
		Log.d("Time", "SearchActiivty: "+System.currentTimeMillis());
        mListSectionPos = new ArrayList<Integer>();
        mListItems = new ArrayList<ApplicationInfo>();
        appNameList = new ArrayList<String>(mItems.size());
		// Populate passes run one after another, in the order they were started, so the last one
		// started is the one shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			  new Poplulate().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,mItems);
		}else
	    new Poplulate().execute(mItems); 
		
		OnItemClickListener listener = new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ApplicationInfo item = mAdaptor.getItem(position);
				if (item.intent != null)
					startActivity(item.intent);
			}
       	
       };
       // The adapter position maps straight to an app because mListItems holds only apps and no
       // padding entries. Rows with a null intent do nothing.
       mListView.setOnItemClickListener(listener);
       
       OnItemLongClickListener longClickListener = new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				ApplicationInfo item = mAdaptor.getItem(position);
				showLongPressDialog(item);
				// Returning true consumes the long press, so a normal click is not also delivered.
				return true;
			}
       	};
       	mListView.setOnItemLongClickListener(longClickListener);
	}
	
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// The watcher is attached here, after setupViews has found mSearchView in onCreate.
		mSearchView.addTextChangedListener(filterTextWatcher);
		mSearchView.setHintTextColor(getResources().getColor(R.color.light_grey));
		super.onPostCreate(savedInstanceState);
	}
	
	private void setListAdaptor(){
		// A new adapter is built after every populate pass. The adapter, the index bar and the
		// list view share the list instances that the pass handed over.
		mAdaptor = new PinnedHeaderAdapter (this, mListItems, mListSectionPos,appNameList,new HashMap<String, Integer>());
	    mListView.setAdapter(mAdaptor);
	    
	    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   
	    inflater.inflate(R.layout.section_row_view, mListView, false);
	    
	    // The index bar is given the same list instances as the adapter, so both index into the
	    // same layout.
	    IndexBarView indexBar = (IndexBarView) inflater.inflate(R.layout.index_bar_view, mListView, false);
	    
	    Log.d("IndexBar", "search mListSectionPos: "+mListSectionPos);
	    indexBar.setData(mListView, mListItems, mListSectionPos, appNameList);
	    mListView.setIndexBarView(indexBar);

	    View previewTv = inflater.inflate(R.layout.preview_view, mListView, false );
	    mListView.setPreviewView(previewTv);

	    // The adapter also serves as the scroll listener, so pinned headers can follow scrolling.
	    mListView.setOnScrollListener(mAdaptor);
	}
	
	private final ListFilter listFilter = new ListFilter();

	private TextWatcher filterTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
			String str = s.toString();
			// Until the first populate pass has built mAdaptor, edits are ignored. After that,
			// each edit queues a filter run, and the Filter class runs performFiltering on a
			// worker thread.
			if (mAdaptor != null){
				if (str != null){
					 listFilter.filter(str);
				}
				
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

	};
	
	 public class SortIgnoreAppInfo implements Comparator<ApplicationInfo> {

			@Override
			public int compare(ApplicationInfo object1, ApplicationInfo object2) {
				// Orders by title ignoring case, for example "apple" before "Banana". A null title
				// on object1 throws.
				return object1.title.compareToIgnoreCase(object2.title);
			}
		 
	 }
	 
	/**
	 * Substring match on titles, case-insensitive in the default locale. An empty constraint
	 * returns a copy of mItems, which the populate pass sorts.
	 */
	public class ListFilter extends  Filter{


		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			String strAppName;
        	// Both the query and each title are lower-cased in the default locale, so "MAP"
        	// matches "Google Maps".
        	String searchAppName = constraint.toString().toLowerCase(Locale.getDefault());
        	FilterResults results = new FilterResults();
        	if (constraint != null && constraint.toString().length() > 0)  {
        		ArrayList<ApplicationInfo> filterList = new ArrayList<ApplicationInfo>();
        		synchronized(this){


        			for (ApplicationInfo app : mItems) {
        				strAppName = app.title.toLowerCase(Locale.getDefault());
        				if (strAppName.contains(searchAppName)) {
        					filterList.add(app);
        				}
        			}
        			results.count = filterList.size();
        			results.values = filterList;
				} //end filter synch
        	} else {
        		synchronized(this) { //search string empty return full list
	                results.count = mItems.size();
	                // The copy keeps the populate pass from re-sorting mItems itself while another
	                // filter run could be reading it.
	                results.values = new ArrayList<ApplicationInfo>(mItems);
        	    }
        	}
		return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			ArrayList<ApplicationInfo> appFilterList= (ArrayList<ApplicationInfo>) results.values;
            // The index bar is shown only while the search text is empty, because a filtered list
            // may leave some sections out.
            setIndexBarViewVisibility(constraint.toString());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            	// Each filter result starts a fresh populate pass after the earlier ones, which are
            	// not cancelled.
            	new Poplulate().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,appFilterList);
        	}else
    	    new Poplulate().execute(appFilterList);
		}
	}
	private void setIndexBarViewVisibility(String searchedString){
		if (searchedString != null && searchedString.length() > 0){
			mListView.setIndexBarVisibility(false);
		}else{
			mListView.setIndexBarVisibility(true);
		}
	}
	
	 /**
	  * One layout pass. onPreExecute shows the loading view, doInBackground builds fresh lists
	  * from the given apps, and onPostExecute swaps them in or shows the empty text.
	  */
	 private class Poplulate extends AsyncTask<ArrayList<ApplicationInfo>, Void, Void>{

		// The pass fills lists of its own, which onPostExecute hands to the activity on the UI
		// thread, so the list view and index bar never read half-built lists.
		ArrayList<ApplicationInfo> mListItems;
		ArrayList<String> appNameList;
		ArrayList<Integer> mListSectionPos;
		
		private void showLoading(View contentView, View loadingView, View emptyView) {
	    	contentView.setVisibility(View.GONE);
	    	loadingView.setVisibility(View.VISIBLE);
	    	emptyView.setVisibility(View.GONE);
	    }
	    
	    private void showContent(View contentView, View loadingView, View emptyView) {
	    	contentView.setVisibility(View.VISIBLE);
	    	loadingView.setVisibility(View.GONE);
	    	emptyView.setVisibility(View.GONE);
	    }
	    
	    private void showEmptyText(View contentView, View loadingView, View emptyView) {
	    	contentView.setVisibility(View.GONE);
	    	loadingView.setVisibility(View.GONE);
	    	emptyView.setVisibility(View.VISIBLE);
	    }
		@Override
		protected void onPreExecute() {
			 showLoading(mListView, mLoadingView, mEmptyView);
			 Log.d(TAG, "Poplulate onPreExecute");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(ArrayList<ApplicationInfo>... params) {
			// New lists; the activity's, which the adapter and index bar were given, stay as they
			// are until onPostExecute.
			mListItems = new ArrayList<ApplicationInfo>();
            appNameList = new ArrayList<String>();
            mListSectionPos = new ArrayList<Integer>();
			// Raises the priority of the worker thread that runs this pass.
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			Log.d(TAG, "doInBackground");
		ArrayList<ApplicationInfo> filterList = params[0];
		 // Checks mItems rather than the passed list. An empty filter result therefore skips the
		 // loop, leaves the lists empty, and ends as the empty text.
		 if (mItems.size() > 0) {
			
	            // Sorts the passed list in place. Only the first pass is given mItems itself, so
	            // mItems ends up sorted before any filter reads it.
	            Collections.sort(filterList,new SortIgnoreAppInfo());
	    
	            String currentSection = "";
	            int i = 0;
	            // i only advances once an app has been placed; padding entries keep it in place
	            while (i < filterList.size()) {
	            	ApplicationInfo app = filterList.get(i);
	                String nextSection = "";

	                // A blank title keeps the section "". If such an app sorts first, it joins the
	                // starting "" section and gets no entry in mListSectionPos.
	                if (app.title.trim().length() > 0) {
	                    // The section key is the first character, upper-cased in the default
	                    // locale, or "#" for a leading digit, as in the drawer.
	                    nextSection = PinnedHeaderAdapter.section(app.title);
	                }
	                // A new section may only begin at the start of a row. Otherwise the row is
	                // padded with the current key and the same app is tried again.
	                if (!currentSection.equals(nextSection)) {
	                    if (appNameList.size() % COLUMN_COUNT == 0) {
	                        //create new entry
	                        currentSection = nextSection;
	                        mListItems.add(app);
	                        appNameList.add(currentSection);
	                        // add app name also to calculate new entry
	                        appNameList.add(app.title);
	                        mListSectionPos.add(appNameList.indexOf(currentSection));

	                        i++;
	                    } else {
	                        // pad the current row before starting a new section
	                        appNameList.add(currentSection);
	                    }

	                } else {

	                    // In the same section, a full row opens the next row with the current
	                    // section key as its first cell, so apps fill only columns 1 to 3.
	                    if (appNameList.size() % COLUMN_COUNT == 0) {
	                        appNameList.add(currentSection);
	                    } else {
	                        mListItems.add(app);
	                        appNameList.add(app.title);
	                        i++;
	                    }
	                }
	            }
	        }
		 return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.d(TAG, "Poplulate onPostExecute");
			if (!isCancelled()) {
				// On an empty result, the activity's lists and adapter are left as they were and
				// only the empty view is shown.
				if(mListItems.size() <= 0){
					 showEmptyText(mListView, mLoadingView, mEmptyView);
				}else{
					SearchActivity.this.mListItems = mListItems;
					SearchActivity.this.appNameList = appNameList;
					SearchActivity.this.mListSectionPos = mListSectionPos;
					setListAdaptor();
					showContent(mListView, mLoadingView, mEmptyView);
				}
			}
		}
		 
	 }
}
