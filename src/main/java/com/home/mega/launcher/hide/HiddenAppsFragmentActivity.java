/*
 * Lists only the apps whose isHidden is positive, split into pages of one workspace grid's worth
 * of cells. Each page is a HiddenGridFragment in a ViewPager with a circle indicator. Done just
 * closes the screen. The second button reads Edit when any app is hidden and Add otherwise, and
 * with either label it opens EditHiddenAppsFragmentActivity and closes this one. onPause finishes
 * the activity, so it is closed whenever the user leaves it.
 */
package com.home.mega.launcher.hide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.home.mega.launcher.ApplicationInfo;
import com.home.mega.launcher.LauncherApplication;
import com.home.mega.launcher.LauncherModel;
import com.home.mega.launcher.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HiddenAppsFragmentActivity extends FragmentActivity {
	public int GRID_SIZE =15 ;
	public ViewPager pager;
	public CirclePageIndicator mIndicator;
	ArrayList<ApplicationInfo> hiddenAppsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<ApplicationInfo> allAppsList = ((LauncherApplication) getApplication())
				.getLauncherModel().getmBgAllAppsList().data;
		Log.d("Time", "HiddenApp: " + System.currentTimeMillis());
		hiddenAppsList = new ArrayList<ApplicationInfo>();
		// The filter keeps the model's order. When nothing is hidden the list is empty, no page is
		// built and the pager shows nothing.
		for (int i = 0; i < allAppsList.size(); i++) {
			if (allAppsList.get(i).isHidden > 0) {
				hiddenAppsList.add(allAppsList.get(i));
			}
		}
	 
		setContentView(R.layout.hide_app_fragment_layout);
		pager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.pagerIndicator);
		((TextView) findViewById(R.id.dialog_heading)).setText("Hidden Apps");
		// Replaces the default 15 before the pages are built. Example: 4 columns by 4 rows gives
		// 16 apps per page.
		GRID_SIZE = LauncherModel.getCellCountX()*LauncherModel.getCellCountY();
		// one fragment per page of GRID_SIZE apps
		List<HiddenGridFragment> fragments = new ArrayList<HiddenGridFragment>();
		// i advances only in the inner loop. Example: 18 hidden apps with GRID_SIZE 16 give pages
		// of 16 and 2.
		for (int i = 0; i < hiddenAppsList.size();) {
			ArrayList<ApplicationInfo> list = new ArrayList<ApplicationInfo>();
			for (int j = 0; j < GRID_SIZE && i < hiddenAppsList.size(); i++) {
				list.add(hiddenAppsList.get(i));
				j++;
			}
			fragments.add(new HiddenGridFragment(list, this));
		}
		// pagerAdapter is a field declared further down; Java allows it to be used here.
		pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(pagerAdapter);
		mIndicator.setViewPager(pager);

		Button button1 = (Button) findViewById(R.id.hide_button1);
		button1.setText("Done");
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		Button button2 = (Button) findViewById(R.id.hide_button2);
		// The label reflects the list filtered above, so an empty list offers Add instead of Edit.
		if (hiddenAppsList.size() > 0) {
			button2.setText("Edit");
		} else {
			button2.setText("Add");
		}
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(HiddenAppsFragmentActivity.this,
						EditHiddenAppsFragmentActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}

	@Override
    protected void onPause() {
            // finish runs before super.onPause, so any departure closes the screen.
            finish();
            super.onPause();
    }
	public PagerAdapter pagerAdapter;

	/**
	 * Serves the prebuilt fragment list by position; getCount equals the number of pages built in
	 * onCreate.
	 */
	private class PagerAdapter extends FragmentStatePagerAdapter {
		private List<HiddenGridFragment> fragments;

		public PagerAdapter(FragmentManager fm, List<HiddenGridFragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int pos) {
			return this.fragments.get(pos);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}
	}

}
