/*
 * Home screen settings page for icon labels, icon base, page indicator and transition effect.
 * onCreateView loads each saved value into a field and its control, then attaches listeners. A
 * click on a row or a change to its checkbox goes through one setter, which stores the field,
 * commits the preference and calls the static HomeSettingsListner. The transition is chosen in a
 * dialog holding an EffectsListAdapter grid and a Random toggle. setHomeSettingsListner must run
 * before any change, because every setter and dialog handler calls the listener with no null
 * check.
 */
package com.home.mega.launcher.settings;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.home.mega.launcher.LauncherApplication;
import com.home.mega.launcher.R;
import com.nightonke.jellytogglebutton.JellyToggleButton;
import com.rey.material.widget.CheckBox;

public class HomeScreenSetFrag extends Fragment{
	
    /**
     * Preference keys for these settings; their values are saved in the launcher's shared
     * preferences file.
     */
    public static String TRANSITITON_EFFECT="HomeScreen_TransitionEffect";
    public static String SHOW_ICON_LABEL="HomeScreen_ShowIconLabel";
    public static String SHOW_ICON_BASE="HomeScreen_ShowIconBase";
    public static String INDICATOR_VISIBLITY="HomeScreen_IndicatorVisiblity";
	 //UI Components
	 TextView transDetail;
	 ImageView back;
	 RelativeLayout showAppLabelLayout;
	 RelativeLayout indicatorVisiblityLayout;
	 RelativeLayout showIconBaseLayout;
	 LinearLayout transitionLayout;
	 CheckBox showTextCheckBox;
	 CheckBox showIconBaseCheckBox;
	 CheckBox indicatorVisiblityCheckBox;
	 
	 
	 //shared preferences
	 SharedPreferences preferences;
	 /**
	  * These fields mirror the saved values; the true defaults match the getBoolean defaults used
	  * in onCreateView.
	  */
	 String effectSelected=null;
	 boolean isIconLabelVisible=true;
	 boolean isIconBaseVisible=true;
	 boolean isIndicatorVisible=true;
	 boolean isTopBarVisible=true;
	 String defaut_anim;
	 String[] effects;
	 Context mContext;
	 /**
	  * Static, so one listener is shared by every instance of this fragment.
	  */
	 public static HomeSettingsListner homeSettingsListner;
	 
	 @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
		   
		 		 View view=inflater.inflate(R.layout.home_settings_layout,null);
		 		 mContext=getActivity();
		 		 preferences = mContext.getSharedPreferences(LauncherApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE);
		 		 effects = getActivity().getResources().getStringArray(R.array.jazzy_effects);
		 	     showAppLabelLayout=(RelativeLayout) view.findViewById(R.id.show_icon_labels);
		 		 showIconBaseLayout=(RelativeLayout) view.findViewById(R.id.show_icon_base);
		 		 indicatorVisiblityLayout=(RelativeLayout) view.findViewById(R.id.indicator_visiblity);
		 		
		 		 transitionLayout=(LinearLayout) view.findViewById(R.id.translations);
		 		 
		 		 back=(ImageView) view.findViewById(R.id.back);
		 		 transDetail=(TextView) view.findViewById(R.id.translations_detail_view);
		 		
		 		 showTextCheckBox =(CheckBox) view.findViewById(R.id.show_icon_labels_check_box);
		 		 showIconBaseCheckBox=(CheckBox)view.findViewById(R.id.show_icon_base_check_box);
		 		 indicatorVisiblityCheckBox=(CheckBox)view.findViewById(R.id.indicator_visiblity_check_box);
		 		
		 		
		 		 //setting transiction effects checked item settings applied previously
		 		 defaut_anim=getResources().getString(R.string.default_workspace_anim);
		 		 // When nothing is saved yet, the default_workspace_anim string is used.
		 		 effectSelected=preferences.getString(TRANSITITON_EFFECT,defaut_anim);
		 		 isIconLabelVisible=preferences.getBoolean(SHOW_ICON_LABEL, true);
		 		 isIconBaseVisible=preferences.getBoolean(SHOW_ICON_BASE, true);
		 		 isIndicatorVisible=preferences.getBoolean(INDICATOR_VISIBLITY, true);
		 		
		 		
		 		 
		 		 // Controls take their saved state before the change listeners are attached, so
		 		 // loading them does not save again or call the listener.
		 		 transDetail.setText(effectSelected);
		 		 showIconBaseCheckBox.setChecked(isIconBaseVisible);
		 		 showTextCheckBox.setChecked(isIconLabelVisible);
		 		 indicatorVisiblityCheckBox.setChecked(isIndicatorVisible);
		 		 
		 		 //setting on click listeners
		 		 showAppLabelLayout.setOnClickListener(clickListener);
		 		 transitionLayout.setOnClickListener(clickListener);
		 		showIconBaseLayout.setOnClickListener(clickListener);
		 		indicatorVisiblityLayout.setOnClickListener(clickListener);
		 	
		 		 back.setOnClickListener(clickListener);
		 		 indicatorVisiblityCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		 		 showIconBaseCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		 		 showTextCheckBox.setOnCheckedChangeListener(checkedChangeListener);
			return view;
		
		}
	 
	 
	 public  static void  setHomeSettingsListner(HomeSettingsListner homeSettingsListner) {
		 HomeScreenSetFrag.homeSettingsListner = homeSettingsListner;
	}
	 
	 protected boolean setIconLabelVisiblity(boolean isChecked){
			this.isIconLabelVisible=isChecked;
			// commit writes at once, so the listener called next reads the new value.
			preferences.edit().putBoolean(SHOW_ICON_LABEL, isChecked).commit();
			homeSettingsListner.homeIconChangeLister();
              return isChecked;
		}
	 protected boolean setIndicatorVisiblity(boolean isChecked){
			this.isIndicatorVisible=isChecked;
			preferences.edit().putBoolean(INDICATOR_VISIBLITY, isChecked).commit();
			// Logs the new value next to the one read back from preferences.
			Log.d("isChecked", "isChecked: "+isChecked+" "+preferences.getBoolean(INDICATOR_VISIBLITY, true));
			homeSettingsListner.homeIndicatorHideListner();
           return isChecked;
          }
	 protected boolean setIconBaseVisiblity(boolean isChecked){
			this.isIconBaseVisible=isChecked;
			preferences.edit().putBoolean(SHOW_ICON_BASE, isChecked).commit();
			homeSettingsListner.homeIconChangeLister();
           return isChecked;
          }
	 
	 
	 
	 View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			
			case R.id.back:
				
				  getActivity().onBackPressed();
			
			      break;
			
			case R.id.show_icon_labels:
				  
				// The setter returns the toggled value; setChecked then changes the checkbox,
				// which fires checkedChangeListener and runs the same setter again with the same
				// value.
				showTextCheckBox.setChecked(setIconLabelVisiblity(!isIconLabelVisible));
			
			      break;
			      
			case R.id.show_icon_base:
				  
				  showIconBaseCheckBox.setChecked(setIconBaseVisiblity(!isIconBaseVisible));
			  
				  break;
				  
			case R.id.indicator_visiblity:
				  
				  indicatorVisiblityCheckBox.setChecked(setIndicatorVisiblity(!isIndicatorVisible));
			  
				  break; 
		
			
			case R.id.translations:
				
				  showTransitionEffectsDialog();
			
			      break;
			}
		}
	};
	
	CompoundButton.OnCheckedChangeListener checkedChangeListener=new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton chkBox, boolean isChecked) {
				
			// Changes made on the checkbox itself arrive here and go through the same setters as
			// row clicks.
			switch(chkBox.getId()){
			
			case R.id.show_icon_labels_check_box:
				  
				 setIconLabelVisiblity(isChecked);
			
			      break;	  
			case R.id.indicator_visiblity_check_box:
				  
				  setIndicatorVisiblity(isChecked);
			  
				  break;    
		
			case R.id.show_icon_base_check_box:
				  
				  setIconBaseVisiblity(isChecked);
			  
				  break;    
			
			}
		}
	};
  
	CompoundButton.OnCheckedChangeListener randomChangeListener=new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton chkBox, boolean isChecked) {
			    // Checking saves "Random". Unchecking always saves the default animation, whatever
			    // the previous effect was.
			    String effect=defaut_anim;
				if(isChecked){
			    	effect="Random";
			    }else{
			    	if(effectSelected.equals("Random"))
			    	   effect=defaut_anim;
			    }
				
			  effectSelected=effect;
			  transDetail.setText(effect);
			  preferences.edit().putString(TRANSITITON_EFFECT, effect).commit();
			  homeSettingsListner.homeTransitionChangeListner();
			}
	};
	/**
	 * Needs onCreateView to have run, since it uses mContext, effectSelected, effects and
	 * transDetail.
	 */
	public void showTransitionEffectsDialog(){
		
		final Dialog dialog=new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.transition_dialog);
		setDialogProperties(dialog);
		
		TextView dialogHeading=(TextView) dialog.findViewById(R.id.dialog_heading);
		dialogHeading.setText("Choose Transition");
			
		JellyToggleButton randomChkBox=(JellyToggleButton) dialog.findViewById(R.id.randomChkBox);
		// The listener is attached first, so checking the toggle below when "Random" is saved runs
		// randomChangeListener, which saves "Random" again and calls the listener.
		randomChkBox.setOnCheckedChangeListener(randomChangeListener);
		if(effectSelected.equals("Random")){
		randomChkBox.setChecked(true);
		
		}
		 GridView gridView=(GridView)dialog.findViewById(R.id.transition_List);
		   // The adapter marks the grid item whose name equals effectSelected.
		   EffectsListAdapter adapter=new EffectsListAdapter(mContext,effectSelected);
		   gridView.setAdapter(adapter);
		   gridView.setSelection(0);
     	 
     	 gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

     		 
     	 // position indexes effects, loaded from the same jazzy_effects array the grid shows, so
     	 // the saved name is the one tapped.
     	 public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id){

     	  
     	  
     	        // saves the name of the transition
     	   effectSelected= effects[position];
     	        
     	        //set item name 
     		 transDetail.setText(effects[position]);
     		 
     	       preferences.edit().putString(TRANSITITON_EFFECT, effectSelected).commit();
     	       homeSettingsListner.homeTransitionChangeListner();
     
     	       // The dialog closes on a pick; the Random toggle is not changed here.
     	       dialog.dismiss();
	
     		}
     	});

     	    dialog.show();
	}
	
	
    public void setDialogProperties(Dialog dialog){
		

		// On a 1080 x 1920 screen the dialog is 972 x 1536 pixels.
		int width=getResources().getDisplayMetrics().widthPixels;
		int height=getResources().getDisplayMetrics().heightPixels;
		//make dialog background transparent
		        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				//setting 90 % width and 80 % height
				dialog.getWindow().setLayout((int)(width*0.9), (int)(0.8*height));
	}
	
    public void setSmallDialogProperties(Dialog dialog){
		

		// On a 1080 x 1920 screen this gives 972 x 1152 pixels.
		int width=getResources().getDisplayMetrics().widthPixels;
		int height=getResources().getDisplayMetrics().heightPixels;
		//make dialog background transparent
		        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				//setting 90 % width and 60 % height
				dialog.getWindow().setLayout((int)(width*0.9), (int)(0.6*height));
	}	


}
