/*
 * Hosts settings fragments in R.id.content, starting on SettingsOptionFrag, and uses
 * activeFragment, where 0 means the main list, to decide whether back returns to that list or
 * finishes.
 */
package com.home.mega.launcher.settings;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.home.mega.launcher.R;

public class SettingsFragmentActivity extends FragmentActivity {

    /**
     * Static, so it is shared by every instance in the process; SettingsOptionFrag sets 1 to 4
     * when it opens a sub-screen.
     */
    public static int activeFragment=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_main_layout);
        setSettingsMainFragment();
    }

    @Override
    public void onBackPressed() {
       if (activeFragment != 0) {
           setSettingsMainFragment();
       }else {
           finish();
       }
    }

    public void setSettingsMainFragment() {
        FragmentTransaction fragTrans=getFragmentManager().beginTransaction();
        fragTrans.replace(R.id.content, new SettingsOptionFrag());
        activeFragment=0;
        fragTrans.commit();
    }


}
