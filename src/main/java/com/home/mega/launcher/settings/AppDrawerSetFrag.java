/*
 * Shows the app drawer settings, saves each change to shared preferences, then tells the static
 * AppDrawerSettingsListner which kind of setting changed. onCreateView loads the string arrays and
 * stored values, fills the summaries and checkboxes, and only then attaches listeners. It must run
 * before any dialog opens, since the dialogs use the mContext and preferences set there. Row
 * clicks toggle a visibility flag through its setter, open a dialog for grid size, sort order or
 * transition effect, or go back. The visibility flags and selected indices are held in fields that
 * mirror the stored preferences.
 */
package com.home.mega.launcher.settings;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.home.mega.launcher.LauncherApplication;
import com.home.mega.launcher.R;
import com.nightonke.jellytogglebutton.JellyToggleButton;
import com.rey.material.widget.CheckBox;

public class AppDrawerSetFrag extends Fragment {

	RelativeLayout showAppLabelLayout, showIconBaseLayout, indicatorVisiblityLayout;
	LinearLayout gridSizeLayout, transitionLayout, sortingOrderLayout;
	ImageView back;
	TextView transDetail, gridSizeDetail, sortingDetail;
	/**
	 * Option labels from string resources. gridSize and sortingOrder are indexed by
	 * gridSizeSelected and sortOrderSelected, while effects maps a tapped grid position to the
	 * effect name that gets stored.
	 */
	String[] effects, gridSize, sortingOrder;
	String effectSelected = null;
	String defaultAnim;
	/**
	 * Index into gridSize, read from preferences in onCreateView with 0, the first entry, as the
	 * default.
	 */
	int gridSizeSelected=0;
	/**
	 * Index into sortingOrder. The sorting dialog changes it on a tap but only stores it on OK.
	 */
	int sortOrderSelected=0;
	Context mContext;
	CheckBox showTextCheckBox,showIconBaseCheckBox,indicatorVisiblityCheckBox;
	/**
	 * Mirror the stored visibility flags. The setters below update field and preference together,
	 * and row clicks read these fields to compute the toggled value.
	 */
	boolean isIconLabelVisible = true;
	boolean isIconBaseVisible = true;
	boolean isIndicatorVisible = true;
	SharedPreferences preferences;
	
	public static String TRANSITITON_EFFECT = "AppDrawer_Transition_Effect";
	public static String SELECTED_GRID_SIZE = "AppDrawer_Selected_GridSize";
	public static String APPS_SORTING_ORDER = "AppDrawer_Sorting_Order";
	public static String ICON_SIZE = "iconsize";
	public static String SHOW_ICON_LABEL = "AppDrawer_Show_IconLabel";
	public static String SHOW_ICON_BASE = "AppDrawer_Show_IconBase";
	public static String INDICATOR_VISIBLITY = "AppDrawer_Indicator_Visiblity";

	/**
	 * Static, so one listener serves every instance. Each saving path calls it directly, so it
	 * must be set through setAppDrawerSettingsListner before the user changes anything, or the
	 * call throws NullPointerException.
	 */
	public static AppDrawerSettingsListner appDrawerSettingsListner;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.drawer_settings_layout, null);
		mContext = this.getActivity();
		// All settings live in the app-private preferences file named by LauncherApplication's
		// key.
		preferences = mContext.getSharedPreferences(LauncherApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE);
		effects = mContext.getResources().getStringArray(R.array.jazzy_effects);
		gridSize = mContext.getResources().getStringArray(R.array.grid_size);
		sortingOrder = mContext.getResources().getStringArray(
				R.array.sorting_order);

		showAppLabelLayout = (RelativeLayout) view
				.findViewById(R.id.show_icon_labels);
		showIconBaseLayout = (RelativeLayout) view
				.findViewById(R.id.show_icon_base);
		indicatorVisiblityLayout = (RelativeLayout) view
				.findViewById(R.id.indicator_visiblity);
		gridSizeLayout = (LinearLayout) view.findViewById(R.id.grid_size);
		transitionLayout = (LinearLayout) view
				.findViewById(R.id.translations);
		sortingOrderLayout = (LinearLayout) view
				.findViewById(R.id.sorting_order);
		back = (ImageView) view.findViewById(R.id.back);
		transDetail = (TextView) view.findViewById(R.id.translations_detail_view);
		gridSizeDetail = (TextView) view
				.findViewById(R.id.grid_size_detail_view);
		sortingDetail = (TextView) view.findViewById(R.id.sorting_order_detail_view);
		showTextCheckBox =(CheckBox) view.findViewById(R.id.show_icon_labels_check_box);
		showIconBaseCheckBox =(CheckBox) view.findViewById(R.id.show_icon_base_check_box);
		indicatorVisiblityCheckBox =(CheckBox) view.findViewById(R.id.indicator_visiblity_check_box);
		
		defaultAnim = getResources().getString(R.string.default_drawer_anim);
		// Defaults when nothing is stored: the default_drawer_anim string for the effect, index 0
		// for grid size and sort order, and true for the three flags.
		effectSelected = preferences.getString(TRANSITITON_EFFECT, defaultAnim);
		gridSizeSelected= preferences.getInt(SELECTED_GRID_SIZE, 0);
		sortOrderSelected= preferences.getInt(APPS_SORTING_ORDER, 0);
		isIconLabelVisible= preferences.getBoolean(SHOW_ICON_LABEL, true);
		isIconBaseVisible= preferences.getBoolean(SHOW_ICON_BASE, true);
		isIndicatorVisible= preferences.getBoolean(INDICATOR_VISIBLITY, true);
		
		transDetail.setText(effectSelected);
		// The stored index is used directly, so it has to lie within the grid_size array.
		gridSizeDetail.setText(gridSize[gridSizeSelected]);
		sortingDetail.setText(sortingOrder[sortOrderSelected]);
		// The checkboxes get their stored state before the change listener is attached below, so
		// restoring them neither writes preferences nor notifies the listener.
		showIconBaseCheckBox.setChecked(isIconBaseVisible);
		showTextCheckBox.setChecked(isIconLabelVisible);
		indicatorVisiblityCheckBox.setChecked(isIndicatorVisible);
		
		showAppLabelLayout.setOnClickListener(clickListener);
		transitionLayout.setOnClickListener(clickListener);
		sortingOrderLayout.setOnClickListener(clickListener);
		gridSizeLayout.setOnClickListener(clickListener);
		showIconBaseLayout.setOnClickListener(clickListener);
		indicatorVisiblityLayout.setOnClickListener(clickListener);
		back.setOnClickListener(clickListener);
		
		// One listener serves all three checkboxes and picks the setter by view ID.
		indicatorVisiblityCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		showIconBaseCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		showTextCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		
		return view;
	}
	
	public static void setAppDrawerSettingsListner(AppDrawerSettingsListner appDrawerListner){
		AppDrawerSetFrag.appDrawerSettingsListner = appDrawerListner;
	}
	
	/**
	 * Updates the field, saves synchronously with commit, then calls drawerIconChangeLister, which
	 * the icon base setter also calls. Returning the argument lets callers pass it straight into
	 * setChecked.
	 */
	protected boolean setIconLabelVisiblity(boolean isVisible){
		isIconLabelVisible = isVisible;
		preferences.edit().putBoolean(SHOW_ICON_LABEL, isVisible).commit();
		appDrawerSettingsListner.drawerIconChangeLister();
		return isVisible;
	}
	
	/**
	 * Same steps as the label setter, but notifies drawerIndicatorHideListner instead.
	 */
	protected boolean setIndicatorVisiblity(boolean isVisible){
		isIndicatorVisible = isVisible;
		preferences.edit().putBoolean(INDICATOR_VISIBLITY, isVisible).commit();
		appDrawerSettingsListner.drawerIndicatorHideListner();
		return isVisible;
	}
	
	protected boolean setIconBaseVisiblity(boolean isVisible){
		isIconBaseVisible = isVisible;
		preferences.edit().putBoolean(SHOW_ICON_BASE, isVisible).commit();
		appDrawerSettingsListner.drawerIconChangeLister();
		return isVisible;
	}
	
	
	/**
	 * Picking a row applies at once: it moves the highlight, updates the summary, commits the
	 * index, notifies and closes. The bottom bar of the shared dialog layout is hidden, and
	 * closing without a pick changes nothing.
	 */
	public void showGridSizeDialog() {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.effect_list_dialog);
		setSmallDialogProperties(dialog);
		TextView heading = (TextView) dialog.findViewById(R.id.dialog_heading);
		heading.setText("Choose Grid Size");
		ListView list = (ListView) dialog.findViewById(R.id.effects_List);
		final SingleListAdapter singleListadapter = new SingleListAdapter(mContext, gridSize, gridSizeSelected);
		list.setAdapter(singleListadapter);
		RelativeLayout bottom = (RelativeLayout) dialog.findViewById(R.id.bottom);
		bottom.setVisibility(View.GONE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				gridSizeSelected  = position;
				singleListadapter.setSelectedItem(gridSizeSelected);
				gridSizeDetail.setText(gridSize[gridSizeSelected]);
				preferences.edit().putInt(SELECTED_GRID_SIZE, gridSizeSelected).commit();
				appDrawerSettingsListner.drawerGridSizeChandedListner();
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 * Unlike grid size, a tap here only moves sortOrderSelected and the highlight. OK stores the
	 * current index and notifies, while Cancel restores the value it had when the dialog opened.
	 */
	public void showAppSortingDialog() {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.effect_list_dialog);
		setSmallDialogProperties(dialog);
		TextView heading = (TextView) dialog.findViewById(R.id.dialog_heading);
		heading.setText("Choose Sorting Order");
		ListView list = (ListView) dialog.findViewById(R.id.effects_List);
		final SingleListAdapter singleListdapter = new SingleListAdapter(mContext, sortingOrder, sortOrderSelected);
		list.setAdapter(singleListdapter);
		// Snapshot used by Cancel and by the cancel listener. For example, with 1 stored, tapping
		// 2 and then pressing Cancel sets sortOrderSelected back to 1 and leaves the preference at
		// 1.
		final int previousPosition = sortOrderSelected;
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				sortOrderSelected = position;
				singleListdapter.setSelectedItem(sortOrderSelected);
			}
		});
		Button okBtn = (Button) dialog.findViewById(R.id.buttonOK);
		Button cancelBtn = (Button) dialog
				.findViewById(R.id.buttonCancel);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no tap, sortOrderSelected still holds the stored index, so OK writes the
				// same value back and still notifies.
				sortingDetail.setText(sortingOrder[sortOrderSelected]);
				preferences.edit().putInt(APPS_SORTING_ORDER, sortOrderSelected).commit();
				appDrawerSettingsListner.drawerGridOrderChandedListner();
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sortOrderSelected = previousPosition;
				dialog.dismiss();

			}
		});
		// Back or a touch outside drops the tapped choice as Cancel does.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				sortOrderSelected = previousPosition;
			}
		});

		dialog.show();
	}

	/**
	 * The toggle stores "Random" through randomChangeListener. Tapping a grid item stores that
	 * effect at once, notifies and closes the dialog.
	 */
	public void showTransitionEffectsDialog() {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.transition_dialog);
		setDialogProperties(dialog);
		TextView heading = (TextView) dialog.findViewById(R.id.dialog_heading);
		heading.setText("Choose Transition");
		JellyToggleButton randomCheckBox = (JellyToggleButton) dialog.findViewById(R.id.randomChkBox);
		randomCheckBox.setOnCheckedChangeListener(randomChangeListener);
		// The toggle starts on only when the stored name is exactly "Random".
		randomCheckBox.setChecked(effectSelected.equals("Random") ? true: false);
		GridView gridView = (GridView) dialog.findViewById(R.id.transition_List);
		EffectsListAdapter adapter = new EffectsListAdapter(mContext,effectSelected);
		gridView.setAdapter(adapter);
		gridView.setSelection(0);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The tapped position indexes the effects array, so the adapter must list effects
				// in the same order as jazzy_effects.
				effectSelected = effects[position];
				transDetail.setText(effects[position]);
				preferences.edit().putString(TRANSITITON_EFFECT, effectSelected).commit();
				appDrawerSettingsListner.drawerGridEffectChandedListner();
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Gives a transparent window background and a size of 90 percent of screen width by 80 percent
	 * of height. On a 1080 by 1920 screen that is 972 by 1536 pixels, with any fractions dropped
	 * by the int casts.
	 */
	public void setDialogProperties(Dialog dialog) {
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().setLayout((int) (width * 0.9), (int) (height * 0.8));
	}

	/**
	 * Same as setDialogProperties, but the height wraps its content. A 720 pixel wide screen gives
	 * a 648 pixel wide dialog.
	 */
	public void setSmallDialogProperties(Dialog dialog) {
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().setLayout((int) (width * 0.9),ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Dispatches row clicks by view ID. Back hands off to the activity's back handling, which is
	 * how this screen closes.
	 */
	View.OnClickListener clickListener =  new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back: Log.d("Settings", "back"); getActivity().onBackPressed(); break;
			// Toggling runs the setter first, which saves and notifies, then sets the checkbox
			// from its return value. checkedChangeListener may then call the same setter with the
			// same value, so the setters must stay safe to run twice.
			case R.id.show_icon_base:
				showIconBaseCheckBox.setChecked(setIconBaseVisiblity(!isIconBaseVisible));
				break;
				
			case R.id.show_icon_labels:
				showTextCheckBox.setChecked(setIconLabelVisiblity(!isIconLabelVisible));
				break;
				
			case R.id.indicator_visiblity:
				indicatorVisiblityCheckBox.setChecked(setIndicatorVisiblity(!isIndicatorVisible));
				break;
				
			case R.id.grid_size:
				showGridSizeDialog(); 
				break;
				
			case R.id.sorting_order:
				showAppSortingDialog();
				break;
				
			case R.id.translations:
				showTransitionEffectsDialog(); 
				break;

			default: break;
			}
		}
	};
	
	CompoundButton.OnCheckedChangeListener checkedChangeListener =  new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The new checked state goes straight to the matching setter, which saves it and
			// notifies the listener.
			switch (buttonView.getId()) {
			case R.id.show_icon_base_check_box:
				setIconBaseVisiblity(isChecked);
				break;
				
			case R.id.show_icon_labels_check_box:
				setIconLabelVisiblity(isChecked);
				break;
				
			case R.id.indicator_visiblity_check_box:
				setIndicatorVisiblity(isChecked);
				break;
				
			}
		}
	};
	
	/**
	 * Attached only to the toggle in the transition dialog. It updates the summary and the stored
	 * effect the same way an effect tap does, but leaves the dialog open.
	 */
	CompoundButton.OnCheckedChangeListener randomChangeListener =  new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			// Checked stores "Random". Unchecked always falls back to the default animation, not
			// to an earlier chosen effect.
			String data = defaultAnim;
			if(isChecked) data = "Random";
			else {
				if(effectSelected.equals("Random"))
					data=defaultAnim;
			}
			effectSelected = data;
			transDetail.setText(data);
			// Unlike the other writes here, this uses apply, which updates the in-memory values at
			// once and saves to disk in the background.
			preferences.edit().putString(TRANSITITON_EFFECT, data).apply();
			appDrawerSettingsListner.drawerGridEffectChandedListner();
		}
	};

}
