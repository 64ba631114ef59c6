/*
 * Shows the settings menu. Four rows each replace R.id.content with a sub-settings fragment and
 * record its index in SettingsFragmentActivity.activeFragment, so that back returns here. onResume
 * syncs the notification checkbox with the system's notification-listener grant for this package,
 * and the first time it sees the grant it sends a local broadcast. Both the checkbox and its row
 * open the system notification-listener settings page. Helpers can also reopen the home chooser
 * and check whether this package holds the default home activity.
 */
package com.home.mega.launcher.settings;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.home.mega.launcher.NLService;
import com.home.mega.launcher.R;
import com.rey.material.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

public class SettingsOptionFrag extends Fragment {
    RelativeLayout appDrawerView, homeScreenView, iconScreenView, indicatorView,
            enableNotifLayout;
    ImageView back;
    String TAG = "SettingsOptionFrag";
    boolean isNotifEnabled;
    CheckBox setEnableNotifCheckBox;
    Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_layout_new, null);
        mContext = getActivity();
        enableNotifLayout = (RelativeLayout) view.findViewById(R.id.enable_icon_notification);
        appDrawerView = (RelativeLayout) view.findViewById(R.id.app_drawer);
        homeScreenView = (RelativeLayout) view.findViewById(R.id.home_screen);
        iconScreenView = (RelativeLayout) view.findViewById(R.id.icon_screen);
        indicatorView = (RelativeLayout) view.findViewById(R.id.indicator_screen);
        back = (ImageView) view.findViewById(R.id.back);
        setEnableNotifCheckBox = (CheckBox) view.findViewById(R.id.icon_notification_check_box);

        enableNotifLayout.setOnClickListener(clickListener);
        appDrawerView.setOnClickListener(optionsclickListener);
        homeScreenView.setOnClickListener(optionsclickListener);
        iconScreenView.setOnClickListener(optionsclickListener);
        indicatorView.setOnClickListener(optionsclickListener);
        back.setOnClickListener(optionsclickListener);
        setEnableNotifCheckBox.setOnClickListener(clickListener);
        return view;
    }

    /**
     * Each sub-screen case records its index 1 to 4 before commit, and commit applies the replace
     * asynchronously. The back icon goes through the activity's onBackPressed, which reads that
     * index.
     */
    View.OnClickListener optionsclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentTransaction fragTrnasaction = getFragmentManager().beginTransaction();
            switch (v.getId()) {
                case R.id.back:
                    getActivity().onBackPressed();
                    break;
                case R.id.app_drawer:
                    fragTrnasaction.replace(R.id.content, new AppDrawerSetFrag());
                    SettingsFragmentActivity.activeFragment = 1;
                    fragTrnasaction.commit();
                    break;
                case R.id.home_screen:
                    fragTrnasaction.replace(R.id.content, new HomeScreenSetFrag());
                    SettingsFragmentActivity.activeFragment = 2;
                    fragTrnasaction.commit();
                    break;
                case R.id.icon_screen:
                    fragTrnasaction.replace(R.id.content, new IconSetFrag());
                    SettingsFragmentActivity.activeFragment = 3;
                    fragTrnasaction.commit();
                    break;
                case R.id.indicator_screen:
                    fragTrnasaction.replace(R.id.content, new IndicatorSetFrag());
                    SettingsFragmentActivity.activeFragment = 4;
                    fragTrnasaction.commit();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Notification listeners arrived in API 18, so on older releases the whole row is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            boolean hasAccess = isNotificationEnable();
            // Set from the system grant on each resume, so a tick the user made by hand is
            // overwritten when they return from the settings page.
            setEnableNotifCheckBox.setChecked(hasAccess);
            // isNotifEnabled starts false for each fragment instance, so the broadcast with action
            // NL_ACTION and command NL_LIST goes out once per instance, the first time access is
            // seen. LocalBroadcastManager delivers it only to receivers registered in this
            // process.
            if (!isNotifEnabled&& hasAccess) {
                isNotifEnabled = true;
                Intent intent = new Intent(NLService.NL_ACTION);
                intent.putExtra(NLService.NL_COMMAND, NLService.NL_LIST);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        } else {
            enableNotifLayout.setVisibility(View.GONE);

        }
    }



    public boolean isNotificationEnable() {
        // The setting is a list of flattened component names; a substring match on the package
        // name counts any component whose string contains it. A null value, with no listeners set,
        // gives false.
        String enabledListeners = Settings.Secure.getString(getActivity().getContentResolver(), "enabled_notification_listeners");
        return enabledListeners != null && enabledListeners.contains(getActivity().getPackageName());
    }

    /**
     * With showChooser set, clearing this package's preferred activities removes the stored home
     * default if this launcher held it, so the HOME intent then prompts a chooser. The method
     * returns its argument unchanged.
     */
    protected boolean setDefaultLauncher(boolean showChooser) {
        if (showChooser) {
            mContext.getPackageManager()
                    .clearPackagePreferredActivities(mContext.getPackageName());
        }
        Intent selector = new Intent(Intent.ACTION_MAIN);
        selector.addCategory(Intent.CATEGORY_HOME);
        selector.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(selector);
        return showChooser;
    }

    protected void showNotificationAccessActivity() {
        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.enable_icon_notification:
                        showNotificationAccessActivity();
                    break;
                case R.id.icon_notification_check_box:
                        showNotificationAccessActivity();
                    break;
                default:
                 break;
            }

        }
    };

    /**
     * Collects the preferred activities that match a MAIN/HOME filter. The result is true when
     * there are none, or when any of them belongs to this package.
     */
    private boolean isMyLauncherDefault() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        List<IntentFilter> filters = new ArrayList<>();
        filters.add(filter);

        String myPackageName = mContext.getPackageName();
        List<ComponentName> activities = new ArrayList<>();
        PackageManager packageManager = mContext.getPackageManager();

        packageManager.getPreferredActivities(filters, activities, null);

        if (activities.size() == 0) {
            // no default set
            return true;
        }

        for (ComponentName activity : activities) {
            if (myPackageName.equals(activity.getPackageName()))
                return true;
        }
        return false;
    }
}
