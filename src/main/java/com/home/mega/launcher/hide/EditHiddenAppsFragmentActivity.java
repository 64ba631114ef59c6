/*
 * Shows every app from the launcher model's all-apps list, split into pages of one workspace
 * grid's worth of cells. Each page is an EditGridFragment inside a ViewPager with a circle
 * indicator. Done and Back both start HiddenAppsFragmentActivity and finish this one. onPause also
 * finishes it, so the screen is closed whenever it is left.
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

public class EditHiddenAppsFragmentActivity extends FragmentActivity {

	/**
	 * Apps per page. The value 15 holds only until onCreate replaces it with the model's column
	 * count times row count.
	 */
	public int GRID_SIZE = 15;
	public ViewPager pager;
	public CirclePageIndicator mIndicator;
	public PagerAdapter pagerAdapter;
	ArrayList<ApplicationInfo> allAppsList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pages are built from the ApplicationInfo objects in the model's own list, the same ones
		// the launcher holds.
		allAppsList = ((LauncherApplication) getApplication()).getLauncherModel()
				.getmBgAllAppsList().data;
		Log.d("Time", "EditHiddenApp: " + System.currentTimeMillis());
		setContentView(R.layout.hide_app_fragment_layout);
		pager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.pagerIndicator);
		 ((TextView) findViewById(R.id.dialog_heading)).setText("Edit Hidden Apps");

		
        // Must be set before the paging loop below. Example: a 4 by 5 grid gives 20 apps per page.
        GRID_SIZE = LauncherModel.getCellCountX()*LauncherModel.getCellCountY();
		// The shared layout has two buttons; only the second is used here, as Done.
		Button unusedButton = (Button) findViewById(R.id.hide_button1);
		unusedButton.setVisibility(Button.GONE);
		Button doneButton = (Button) findViewById(R.id.hide_button2);
		doneButton.setText("Done");
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(EditHiddenAppsFragmentActivity.this,
						HiddenAppsFragmentActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// one fragment per page of GRID_SIZE apps
		List<EditGridFragment> fragments = new ArrayList<EditGridFragment>();
		// i advances only in the inner loop, so each outer pass takes the next GRID_SIZE apps.
		// Example: 45 apps with GRID_SIZE 20 give pages of 20, 20 and 5. An empty list gives no
		// pages at all.
		for (int i = 0; i < allAppsList.size();) {
			ArrayList<ApplicationInfo> list = new ArrayList<ApplicationInfo>();
			for (int j = 0; j < GRID_SIZE && i < allAppsList.size(); i++) {
				list.add(allAppsList.get(i));
				j++;
			}
			fragments.add(new EditGridFragment(list, this, true));
		}
		pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(pagerAdapter);
		mIndicator.setViewPager(pager);
		
	}

	@Override
	public void onBackPressed() {
	 	  Intent intent = new Intent(this, HiddenAppsFragmentActivity.class);
	        startActivity(intent);
	        finish();
	}

	@Override
	protected void onPause() {
	        // finish is called before super.onPause, so leaving the screen in any way closes it.
	        finish();
	        super.onPause();
	}

	/**
	 * Serves the prebuilt fragment list by position; the pager requests positions below getCount.
	 */
	private class PagerAdapter extends FragmentStatePagerAdapter {
		private List<EditGridFragment> fragments;

		public PagerAdapter(FragmentManager fm, List<EditGridFragment> fragments) {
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
