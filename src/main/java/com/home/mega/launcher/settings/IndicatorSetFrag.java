/*
 * Lets the user change the home page indicator's style, color, position and animation, keeping
 * each value in the launcher's shared preferences. onCreateView loads the four saved values, shows
 * them as text or a color swatch, and hides the color row when the custom style is chosen. One
 * click listener opens a dialog for each setting. The style and position dialogs keep a pending
 * index until OK, and Cancel restores the old one. The animation dialog applies a choice as soon
 * as it is tapped. Every applied change is committed and then reported through the static
 * IndicatorSettingsListner, which must be set through setIndicatorSettingsListner first.
 */
package com.home.mega.launcher.settings;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.home.mega.launcher.LauncherApplication;
import com.home.mega.launcher.R;
import com.rd.animation.type.AnimationType;
import com.turkialkhateeb.materialcolorpicker.ColorChooserDialog;
import com.turkialkhateeb.materialcolorpicker.ColorListener;

/**
 * Settings fragment whose fields mirror saved preferences for display and hold pending choices
 * while a dialog is open.
 */
public class IndicatorSetFrag extends Fragment {

    /*
     * preference keys and values used for indicator properties.
     * */
	public static String INDICATOR_STYLE = "IndicatorSetFrag_Indicator_style";
	/**
	 * Preference key for the indicator color, stored as a packed ARGB int.
	 */
	public static String INDICATOR_COLOR = "IndicatorSetFrag_IndicatorColor";
	/**
	 * Preference key for the animation, stored as the name string from the animations array; it is
	 * read back with AnimationType.valueOf, so stored names must match enum constant names exactly
	 * or valueOf throws.
	 */
	public static String INDICATOR_ANIMATION = "IndicatorSetFrag_IndicatorAnimation";
	/**
	 * Preference key for the position, stored as an index into indicatorPosition.
	 */
	public static String INDICATOR_POSITION = "IndicatorSetFrag_IndicatorPosition";
	/**
	 * Position values index indicatorPosition (0 bottom, 1 top), and style values index
	 * indicatorStyle (0 rectangle, 1 circle, 2 custom).
	 */
	public static int INDICATOR_POSITION_BOTTOM = 0, INDICATOR_POSITION_TOP = 1, INDICATOR_STYLE_RECTANGLE = 0 , INDICATOR_STYLE_CIRCLE = 1, INDICATOR_STYLE_CUSTOM = 2;
	
	/**
	 * Static, so it is shared by all instances; every confirm path calls it without a null check.
	 */
	public static IndicatorSettingsListner indicatorSettingsListner;
	Context mContext;
	String TAG = "PageIndicator.SettFrag";
	/**
	 * Index into indicatorStyle; holds the pending choice while the style dialog is open.
	 */
	int indicatorStyleSelected = 0;
	/**
	 * Index into indicatorPosition; holds the pending choice while the position dialog is open.
	 */
	int indicatorPositionSelected = 0;


	/**
	 * Saved animation name as read from preferences, used only to find its enum ordinal.
	 */
	String animationSelected;
	SharedPreferences preferences;
	ShapeDrawable circle;
	/**
	 * Animation name from resources, used when no animation has been saved yet.
	 */
	private String defaultAnim;
	
	ImageView indicatorColorView, back;
	TextView indicatorStyleDetail, indicatorPositionDetail,indicatorAnimationType;
	RelativeLayout indicatorColorLayout;
	LinearLayout indicatorStyleLayout, indicatorPositionLayout, indicatorAnimationLayout;
	
	/**
	 * Order must follow the style constants, because saved style values index this array directly.
	 */
	String[] indicatorStyle = {"Rectangular Indicator", "Circular Indicator", "Theme Indicator"};
	/**
	 * Order must follow the position constants: entry 0 is bottom and entry 1 is top.
	 */
	String[] indicatorPosition = {"Bottom of Screen", "Top of Screeen"};
	/**
	 * Loaded from the animation_type array; index i is treated as AnimationType ordinal i, because
	 * onCreateView turns the saved name into an ordinal and then indexes this array with it.
	 */
	String[] animations;
	/**
	 * Ordinal of the current animation, used both as the list index and as the value sent to the
	 * listener.
	 */
	int indicatorAnimationSelected;
	
	/**
	 * 
	 * <p>
	 * 
	 * It handles the click events of various views of layout.
	 *
	 */
	OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The view IDs here match the rows wired to this listener in onCreateView.
			switch (v.getId()) {
			
				case R.id.indicator_style:
					showIndicatorStyleDialog();
					break;
					
				case R.id.indicator_colors:
					showColorPickerDialog();
					break;
					
				case R.id.indicator_position:
					showIndicatorPositionDialog();
					break;
					
				case R.id.indicator_animation:
					showIndicatorAnimationDialog();
					break;
				
				case R.id.back:
					getActivity().onBackPressed();
					break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.indicator_setting_layout, null);
		this.mContext = this.getActivity();
		
		this.preferences = this.mContext.getSharedPreferences(LauncherApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE);
		this.defaultAnim=this.getResources().getString(R.string.default_indicator_anim);
		this.animations=this.mContext.getResources().getStringArray(R.array.animation_type);
		this.indicatorStyleLayout=(LinearLayout) view.findViewById(R.id.indicator_style);
		this.indicatorPositionLayout=(LinearLayout) view.findViewById(R.id.indicator_position);
		this.indicatorColorLayout=(RelativeLayout) view.findViewById(R.id.indicator_colors);
		this.indicatorAnimationLayout=(LinearLayout) view.findViewById(R.id.indicator_animation);
		this.indicatorStyleDetail=(TextView) view.findViewById(R.id.indicator_style_detail_view);
		this.indicatorPositionDetail=(TextView) view.findViewById(R.id.indicator_position_detail_view);
		this.indicatorColorView=(ImageView) view.findViewById(R.id.indicator_colors_detail_view);
		this.indicatorAnimationType=(TextView) view.findViewById(R.id.indicator_animation_detail_view);
		this.back=(ImageView) view.findViewById(R.id.back);
		
		// With nothing saved the style defaults to custom, so the color row starts hidden.
		this.indicatorStyleSelected = this.preferences.getInt(INDICATOR_STYLE, INDICATOR_STYLE_CUSTOM);
		this.indicatorPositionSelected = this.preferences.getInt(INDICATOR_POSITION, INDICATOR_POSITION_BOTTOM);
		this.animationSelected = this.preferences.getString(INDICATOR_ANIMATION, this.defaultAnim);
		// Example: the saved name is turned into its enum constant, whose ordinal becomes the list
		// index; a name that matches no constant makes valueOf throw IllegalArgumentException.
		this.indicatorAnimationSelected=AnimationType.valueOf(this.animationSelected).ordinal();
		
		this.indicatorStyleDetail.setText(this.indicatorStyle[this.indicatorStyleSelected]);
		this.indicatorPositionDetail.setText(this.indicatorPosition[this.indicatorPositionSelected]);
		// Shows animations[ordinal]; this is correct only while the resource array follows the
		// enum order.
		this.indicatorAnimationType.setText(this.animations[this.indicatorAnimationSelected]);
		this.circle = new ShapeDrawable(new OvalShape());
		// Falls back to the white color resource when no indicator color has been saved.
		this.circle.getPaint().setColor(this.preferences.getInt(INDICATOR_COLOR, this.getResources().getColor(R.color.white_color)));
		this.indicatorColorView.setBackgroundDrawable(this.circle);

		this.indicatorStyleLayout.setOnClickListener(this.clickListener);
		this.indicatorPositionLayout.setOnClickListener(this.clickListener);
		this.indicatorColorLayout.setOnClickListener(this.clickListener);
		this.indicatorAnimationLayout.setOnClickListener(this.clickListener);

		// hide the color setting for the custom indicator.
		if(this.indicatorStyleSelected == INDICATOR_STYLE_CUSTOM){
			this.indicatorColorLayout.setVisibility(View.GONE);
		}else{
			this.indicatorColorLayout.setVisibility(View.VISIBLE);
		}
		this.back.setOnClickListener(this.clickListener);
		return view;
	}
	
	/**
	 * <p>
	 * 
	 * It shows the indicator color dialog.
	 * 
	 */
	private void showColorPickerDialog() {
		// The picker opens on the saved color rather than on the swatch's current drawable.
		final int selectedColor = this.preferences.getInt(INDICATOR_COLOR, this.getResources().getColor(R.color.white_color));
		ColorChooserDialog colorChooserDialog = new ColorChooserDialog(this.mContext, selectedColor);
		colorChooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		colorChooserDialog.setColorListener(new ColorListener() {
			
			@Override
			public void OnColorClick(View v, int color) {
				// commit is synchronous, so the new color is stored before the listener is
				// notified.
				IndicatorSetFrag.this.preferences.edit().putInt(INDICATOR_COLOR, color).commit();
				IndicatorSetFrag.this.circle = new ShapeDrawable(new OvalShape());
				IndicatorSetFrag.this.circle.getPaint().setColor(color);
				IndicatorSetFrag.this.indicatorColorView.setBackgroundDrawable(IndicatorSetFrag.this.circle);
				indicatorSettingsListner.indicatorColorListner();
			}
		});
		
		colorChooserDialog.show();
	}

	/**
	 * <p>
	 * 
	 * It sets the listener notified when the indicator settings change.
	 * 
	 * @param indicatorSettingsListner the interface reference.
	 */
	public static void setIndicatorSettingsListner(IndicatorSettingsListner indicatorSettingsListner) {
		// Replaces the single static listener used by every instance.
		IndicatorSetFrag.indicatorSettingsListner = indicatorSettingsListner;
	}

	/**
	 * <p>
	 * 
	 * It shows indicator style dialog.
	 * 
	 */
	protected void showIndicatorStyleDialog() {
		
		// Style index from before the dialog opened, restored by Cancel.
		final int previousSelectedItem;

		final Dialog dialog = new Dialog(this.mContext);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.effect_list_dialog);
		setDialogProperties(dialog);
				((TextView) dialog.findViewById(R.id.dialog_heading)).setText("Indicator Style");
		ListView listview = (ListView) dialog.findViewById(R.id.effects_List);
		final SingleListAdapter adapter = new SingleListAdapter(this.mContext, this.indicatorStyle, this.indicatorStyleSelected);
		listview.setAdapter(adapter);
		previousSelectedItem = this.indicatorStyleSelected;
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap only changes the pending index and the highlighted row; it is saved only
				// on OK.
				IndicatorSetFrag.this.indicatorStyleSelected = position;
				adapter.setSelectedItem(IndicatorSetFrag.this.indicatorStyleSelected);
			}
		});
		Button okButton = (Button) dialog.findViewById(R.id.buttonOK);
		Button cancelButton = (Button) dialog.findViewById(R.id.buttonCancel);

		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: tap row 2, then OK: the text becomes "Theme Indicator", the color row
				// is hidden and INDICATOR_STYLE is committed as 2.
				IndicatorSetFrag.this.indicatorStyleDetail.setText(IndicatorSetFrag.this.indicatorStyle[IndicatorSetFrag.this.indicatorStyleSelected]);
				// hide the color setting for the custom indicator.
				if(IndicatorSetFrag.this.indicatorStyleSelected == INDICATOR_STYLE_CUSTOM){
					IndicatorSetFrag.this.indicatorColorLayout.setVisibility(View.GONE);
				}else{
					IndicatorSetFrag.this.indicatorColorLayout.setVisibility(View.VISIBLE);
				}
				// The style is committed before the listener is notified, so the listener can read
				// the new value from preferences.
				IndicatorSetFrag.this.preferences.edit().putInt(INDICATOR_STYLE, IndicatorSetFrag.this.indicatorStyleSelected).commit();
				indicatorSettingsListner.indicatorStyleListner();
				dialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restores the style that was shown before the dialog opened, keeping the field
				// equal to the saved value.
				IndicatorSetFrag.this.indicatorStyleSelected = previousSelectedItem;
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * <p>
	 * 
	 * It shows the dialog for choosing the indicator position on the screen.
	 * 
	 */
	protected void showIndicatorPositionDialog() {
		// Position index from before the dialog opened, restored by Cancel.
		final int previousPosition;
		final Dialog dialog = new Dialog(this.mContext);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.effect_list_dialog);
		setDialogProperties(dialog);
				((TextView) dialog.findViewById(R.id.dialog_heading)).setText("Indicator Position");
		ListView listview = (ListView) dialog.findViewById(R.id.effects_List);
		final SingleListAdapter adapter = new SingleListAdapter(this.mContext, this.indicatorPosition, this.indicatorPositionSelected);
		listview.setAdapter(adapter);
		previousPosition = this.indicatorPositionSelected;
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the pending index changes here; OK saves it.
				IndicatorSetFrag.this.indicatorPositionSelected = position;
				adapter.setSelectedItem(IndicatorSetFrag.this.indicatorPositionSelected);
			}
		});
		Button okButton = (Button) dialog.findViewById(R.id.buttonOK);
		Button cancelButton = (Button) dialog.findViewById(R.id.buttonCancel);

		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: tap row 1, then OK: the text becomes indicatorPosition[1] and
				// INDICATOR_POSITION is committed as 1.
				IndicatorSetFrag.this.indicatorPositionDetail.setText(IndicatorSetFrag.this.indicatorPosition[IndicatorSetFrag.this.indicatorPositionSelected]);
				IndicatorSetFrag.this.preferences.edit().putInt(INDICATOR_POSITION, IndicatorSetFrag.this.indicatorPositionSelected).commit();
				indicatorSettingsListner.indicatorPositionListner();
				dialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				IndicatorSetFrag.this.indicatorPositionSelected = previousPosition;
				dialog.dismiss();
			}
		});
		dialog.show();		
	}

	/**
	 * <p>
	 * 
	 * It shows the dialog for choosing different animation types
	 * 
	 */
	protected void showIndicatorAnimationDialog() {
		int previousAnimation;
		final Dialog dialog = new Dialog(this.mContext);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.effect_list_dialog);
		setDialogProperties(dialog);
		((TextView) dialog.findViewById(R.id.dialog_heading)).setText("Indicator Animation");
		ListView listview = (ListView) dialog.findViewById(R.id.effects_List);
		// Lists the animation names, with the current ordinal shown as selected.
		final SingleListAdapter adapter = new SingleListAdapter(this.mContext, this.animations, this.indicatorAnimationSelected);
		listview.setAdapter(adapter);
		previousAnimation = this.indicatorAnimationSelected;
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Unlike the other dialogs, a tap applies the animation at once: it updates the
				// index and text, saves the value, notifies the listener and closes the dialog.
				IndicatorSetFrag.this.indicatorAnimationSelected = position;
				adapter.setSelectedItem(IndicatorSetFrag.this.indicatorAnimationSelected);
				IndicatorSetFrag.this.indicatorAnimationType.setText(IndicatorSetFrag.this.animations[IndicatorSetFrag.this.indicatorAnimationSelected]);
				// The name string is stored rather than the index, so onCreateView can parse it
				// with AnimationType.valueOf.
				IndicatorSetFrag.this.preferences.edit().putString(INDICATOR_ANIMATION, IndicatorSetFrag.this.animations[IndicatorSetFrag.this.indicatorAnimationSelected]).commit();
				// The listener receives the list index, which is taken to be the AnimationType
				// ordinal.
				indicatorSettingsListner.indicatorAnimationListner(IndicatorSetFrag.this.indicatorAnimationSelected);
				dialog.dismiss();
			}
		});
		Button okButton = (Button) dialog.findViewById(R.id.buttonOK);
		Button cancelButton = (Button) dialog.findViewById(R.id.buttonCancel);
		// Both buttons are hidden because a tap already saves the choice and closes the dialog.
		okButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		dialog.show();
	}

	/**
	 * <p>
	 * 
	 * It sets the default properties of dialog used for choosing the settings.
	 * 
	 * @param dialog the dialog whose properties are initialized.
	 */
	public void setDialogProperties(Dialog dialog) {
		// Screen width in pixels, used to size the dialog window.
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		// A transparent window background leaves only the dialog layout visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The dialog takes 90% of the screen width, e.g. 1440 px gives 1296, and its height wraps
		// the content.
		dialog.getWindow().setLayout((int) (width * 0.9) , ViewGroup.LayoutParams.WRAP_CONTENT);
	}

}
