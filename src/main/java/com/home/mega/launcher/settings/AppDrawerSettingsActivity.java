/*
 * Hosts the app drawer settings screen: onCreate sets the main layout, then places a new
 * AppDrawerSetFrag in its content container.
 */
package com.home.mega.launcher.settings;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.home.mega.launcher.R;

public class AppDrawerSettingsActivity extends FragmentActivity

{
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_main_layout);
        setSettingsMainFragment();
    }
   
    public void setSettingsMainFragment(){
    	 // Uses the framework fragment manager rather than the support one, since AppDrawerSetFrag
    	 // extends android.app.Fragment.
    	 FragmentTransaction fragTransaction =  getFragmentManager().beginTransaction(); 
    	 AppDrawerSetFrag frag = new AppDrawerSetFrag();
    	 fragTransaction.replace(R.id.content, frag);
         fragTransaction.commit();
    }
    
}
