/*
 * Shows the trending-themes tab: a staggered grid backed by TrendingThemeAdapter and an
 * auto-scrolling banner backed by AutoscrollPagerAdapter, both handed in through the constructor.
 * checkConnectivity switches a message panel between "no internet", "error" and hidden. The reload
 * button asks the host to fetch again, and a grid tap opens a market details URI for that theme's
 * package. The host must be a ThemeSelectionActivity, whose viewPager, freeThemeFragment,
 * initialCallToServer and callAsynTask are used here.
 */
package com.home.mega.launcher.themes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.etsy.android.grid.StaggeredGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.home.mega.launcher.R;
import com.viewpagerindicator.CirclePageIndicator;

public class TrendingThemeFragment extends Fragment {
    TrendingThemeAdapter trendingThemeAdapter;
    AutoscrollPagerAdapter autoscrollPagerAdapter;
    AutoScrollViewPager autoScrollViewPager;
    StaggeredGridView themeGridView;
    ThemeSelectionActivity activity;
    RelativeLayout rel_pager, rel_netconnect,reload;
    CirclePageIndicator circular_indicator;
    int pos, width, height;
    LinearLayout.LayoutParams lp1;
    TextView no_internet;
    RelativeLayout.LayoutParams lp2;
    SharedPreferences preferences;
    SharedPreferences.Editor pref_editor;

    /**
     * getActivity() returns null before the fragment is attached, so activity is null here until
     * onCreateView sets it.
     */
    public TrendingThemeFragment() {
        this.activity = ((ThemeSelectionActivity) getActivity());
    }

    @SuppressLint("ValidFragment")
    public TrendingThemeFragment(Activity activity, TrendingThemeAdapter trendingThemeAdapter, AutoscrollPagerAdapter autoscrollPagerAdapter) {
        this.activity = ((ThemeSelectionActivity) activity);

        this.trendingThemeAdapter = trendingThemeAdapter;
        this.autoscrollPagerAdapter = autoscrollPagerAdapter;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException if the host is any other Activity type.
        activity = ((ThemeSelectionActivity) getActivity());
        View v = inflater.inflate(R.layout.theme_layout, container, false);
        autoScrollViewPager = v.findViewById(R.id.view_pager);
        themeGridView = v.findViewById(R.id.gridview);
        rel_pager = v.findViewById(R.id.rel_pager);
        circular_indicator = v.findViewById(R.id.indicator);
        themeGridView.setAdapter(trendingThemeAdapter);

        // Without a banner adapter, the pager is left unconfigured and never scrolls.
        if (autoscrollPagerAdapter != null) {
            autoScrollViewPager.setAdapter(autoscrollPagerAdapter);
            autoscrollPagerAdapter.notifyDataSetChanged();
            autoScrollViewPager.setInterval(4000);
            autoScrollViewPager.setBorderAnimation(false);
            autoScrollViewPager.setDirection(AutoScrollViewPager.RIGHT);
            circular_indicator.setViewPager(autoScrollViewPager);
            // The tab listener starts the banner only on a later switch to this tab.
            if (activity.viewPager.getCurrentItem() == 1) {
                autoScrollViewPager.startAutoScroll();
            }


        }

        // Example: a 1080x1920 screen gives lp1 360x640 (one third on each side) and lp2 540x960
        // (one half).
        DisplayMetrics dimension = getActivity().getResources().getDisplayMetrics();
        width = dimension.widthPixels;
        height = dimension.heightPixels;

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        pref_editor = preferences.edit();

        lp1 = new LinearLayout.LayoutParams(width / 3, height / 3);
        lp2 = new RelativeLayout.LayoutParams(width / 2, height / 2);

        no_internet = v.findViewById(R.id.no_internet);
        rel_netconnect = v.findViewById(R.id.rel_netconnect);

        reload=(RelativeLayout)v.findViewById(R.id.reload);

        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Order on reload: request new data, refresh both adapters, call callAsynTask(1),
                // then recheck connectivity. The recheck runs immediately, so it reflects the
                // network and whether an adapter exists, not the outcome of the new request.
                activity.initialCallToServer();
                if (trendingThemeAdapter != null) {
                    trendingThemeAdapter.notifyDataSetChanged();
                }
                if (autoscrollPagerAdapter != null) {
                    autoscrollPagerAdapter.notifyDataSetChanged();
                }
                activity.callAsynTask(1);
                checkConnectivity();
            }
        });

        checkConnectivity();

        ObservableScrollView observableScrollView = (ObservableScrollView) v.findViewById(R.id.scroll);
        Activity parentActivity = getActivity();
        // Touches are shared with the host's container view. Scroll callbacks are attached only if
        // the host implements ObservableScrollViewCallbacks.
        observableScrollView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.container));
        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            observableScrollView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
        }


        themeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pos = position;


                // The referrer value is percent-encoded (%3D is "=" and %26 is "&"), so it stays
                // one query parameter. It carries this app's package name as utm_term.
                Uri uri = Uri.parse("market://details?id=" + trendingThemeAdapter.list.get(pos).getPackageName() + "&referrer=" + "utm_source%3Dkbthemestore%26utm_medium%3Dappredirect%26utm_term%3D" + activity.getPackageName() + "%26utm_content%3Dinhouse%26utm_campaign%3Dabcd");

                Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);


                // With no app able to open the market URI, a short toast replaces the crash.
                try {
                    activity.startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
                }
            }
        });

        return v;

    }

    /**
     * Offline shows "No Internet Connection". Online with no adapter shows the retrieval error.
     * Online with an adapter hides this panel and, once its view exists, the free-theme fragment's
     * panel. activity.freeThemeFragment must be non-null here.
     */
    void checkConnectivity() {
        if (ThemeSelectionActivity.checkInternetConnection(getActivity())) {
            if (trendingThemeAdapter == null) {
                no_internet.setText("Error while retrieving data!!!!!\n" +
                        "Please check your internet connection or try again later.");
                rel_netconnect.setVisibility(View.VISIBLE);
            } else {
                rel_netconnect.setVisibility(View.GONE);
                if (activity.freeThemeFragment.rel_netconnect != null)
                    activity.freeThemeFragment.rel_netconnect.setVisibility(View.GONE);


            }
        } else {
            no_internet.setText("No Internet Connection");
            rel_netconnect.setVisibility(View.VISIBLE);
        }
    }

}
