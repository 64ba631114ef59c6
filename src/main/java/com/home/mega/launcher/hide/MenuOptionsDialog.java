/*
 * Shows the launcher's full-screen options menu and sends each entry to a launcher action, an
 * activity or a sub-dialog. onCreate reads the app-label colour from shared preferences and tints
 * every menu entry with it. It then reveals the entries one by one through delayed runnables and
 * builds the add-folder panel with setHiddenView. That panel shares selection state with the
 * Launcher: grid taps add each ShortcutInfo to, or remove it from, the launcher's added-apps list.
 * Done passes that list and the heading text to the launcher to create a folder, and
 * onDismissAddFolder clears the shared selection before closing.
 */
package com.home.mega.launcher.hide;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.home.mega.launcher.CustomView;
import com.home.mega.launcher.FolderAppListAdapter;
import com.home.mega.launcher.Launcher;
import com.home.mega.launcher.LauncherApplication;
import com.home.mega.launcher.R;
import com.home.mega.launcher.ShortcutInfo;
import com.home.mega.launcher.settings.IconSetFrag;
import com.home.mega.launcher.settings.SettingsFragmentActivity;
import com.home.mega.launcher.themes.ThemeSelectionActivity;
import com.wrapper.PromoApp;

import java.util.ArrayList;

/**
 * Full-screen dialog holding two panels: the menu list and the add-folder panel. The add_folder
 * entry swaps them, and every other entry closes the dialog after starting its action.
 */
@SuppressLint("NewApi")
public class MenuOptionsDialog extends Dialog {
	/**
	 * Menu entries; onCreate also puts each one in textList so the colour, the click listener and
	 * the start-hidden state are applied in one loop.
	 */
	TextView mega_settings_menu;
	TextView add_widgets_menu;
	TextView add_screen_menu;
	TextView hide_apps_menu;
	TextView wallpaper_menu;
	TextView add_apps_menu;
	TextView themes_menu;
	LinearLayout menu_layout;
	RelativeLayout addFolderLayout;
	/**
	 * Host launcher; it supplies the preferences, the app drawer, the widget host and the
	 * added-apps list that the folder panel edits.
	 */
	Launcher launcher;
	FolderAppListAdapter moreAppsAdapter;
	/**
	 * The dialog's own list of the apps passed in, so later changes to the caller's list don't
	 * change the grid; onDismissAddFolder deselects every item in it.
	 */
	ArrayList<ShortcutInfo> allAppList;
	/**
	 * Created by showPopup on first use; stays null until then, which is why hidePopup checks it.
	 */
	PopupWindow popupWindow;
	int textColor;
	Bitmap background;
	String TAG = "MenuOptionsDialog";
	TextView add_folder;
	TextView headingView;
	/**
	 * Shown by the add-screen entry before this dialog closes.
	 */
	EditWorkspaceDialog editWorkspaceDialog;
	ProgressBar progressBar;
	ArrayList<TextView> textList = new ArrayList<TextView>();
	private SharedPreferences mSharedPrefs;
	/**
	 * Loaded once in onCreate and reused by animator for every entry.
	 */
	Animation animation;

	/**
	 * A null app list becomes an empty list, so setHiddenView and onDismissAddFolder never iterate
	 * over null.
	 */
	public MenuOptionsDialog(Launcher launcher,
			EditWorkspaceDialog editWorkspaceDialog, Bitmap bitmap,
			ArrayList<ShortcutInfo> apps) {
		super(launcher);
		this.editWorkspaceDialog = editWorkspaceDialog;
		this.launcher = launcher;
		background = bitmap;
		if (apps != null) {
			allAppList = new ArrayList<ShortcutInfo>(apps);
		} else {
			allAppList = new ArrayList<ShortcutInfo>();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_options_layout_new);
		// Stretches the window to fill the screen, so the menu covers the whole launcher instead
		// of wrapping its content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// A transparent background, so only the layout's own views cover the launcher.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		CustomView imageview = (CustomView) findViewById(R.id.image);

		mSharedPrefs = launcher.getSharedPreferences(
				LauncherApplication.getSharedPreferencesKey(),
				Context.MODE_PRIVATE);
		// Falls back to white when no label colour has been saved.
		textColor = mSharedPrefs.getInt(IconSetFrag.APP_LABEL_COLOR,
				Color.WHITE);

		add_folder = (TextView) findViewById(R.id.add_folder);
		textList.add(add_folder);
		mega_settings_menu = (TextView) findViewById(R.id.preference_menu);
		textList.add(mega_settings_menu);
		add_widgets_menu = (TextView) findViewById(R.id.add_widgets_menu);
		textList.add(add_widgets_menu);
		add_screen_menu = (TextView) findViewById(R.id.add_screen_menu);
		textList.add(add_screen_menu);
		hide_apps_menu = (TextView) findViewById(R.id.hide_apps_menu);
		textList.add(hide_apps_menu);
		wallpaper_menu = (TextView) findViewById(R.id.wallpaper_menu);
		textList.add(wallpaper_menu);
		add_apps_menu = (TextView) findViewById(R.id.add_apps_menu);
		textList.add(add_apps_menu);
		themes_menu = (TextView) findViewById(R.id.themes_menu);
		textList.add(themes_menu);

		// Each entry starts INVISIBLE so animate can reveal it; the text gets alpha 200 of 255
		// (white becomes argb(200,255,255,255)), while the icons get the full colour.
		for (TextView textView : textList) {
			textView.setVisibility(View.INVISIBLE);
			textView.setTextColor(Color.argb(200, Color.red(textColor),
					Color.green(textColor), Color.blue(textColor)));
			textView.setOnClickListener(clickListener);
			setTextViewDrawableColor(textView, textColor);

		}
		menu_layout = (LinearLayout) findViewById(R.id.menu_layout);
		addFolderLayout = (RelativeLayout) findViewById(R.id.add_folder_layout);
		animation = AnimationUtils
				.loadAnimation(getContext(), R.anim.menu_anim);
		// Must run after the views are found and the animation is loaded, because the delayed
		// runnables call animator, which uses both.
		animate();
		setHiddenView(allAppList);

	}

	/**
	 * Requests 8 native ads once the window is attached and puts the next one into adContainer
	 * when they load; on an error, or when the layout has no container, nothing changes.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		final ViewGroup adContainer = (ViewGroup) findViewById(R.id.adContainer);
		final PromoApp promoApp = new PromoApp(getContext());
		promoApp.loadFBAdManager(8, new NativeAdsManager.Listener() {

			@Override
			public void onAdsLoaded() {
				if (adContainer != null) {
					adContainer.removeAllViews();

					adContainer.addView(promoApp.getFBNativeView(
							PromoApp.adsManager.nextNativeAd(),
							R.layout.fb_natvead_small));
				}
			}

			@Override
			public void onAdError(AdError error) {
			}
		});
	}

	/**
	 * Builds the add-folder panel: a heading that can be renamed, a grid of the given apps, and
	 * Cancel and Done buttons.
	 */
	public void setHiddenView(ArrayList<ShortcutInfo> apps) {
		headingView = (TextView) findViewById(R.id.folder_title);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		// Default folder name, which Done uses unless the user renames it through the heading
		// popup.
		headingView.setText("New Folder");

		headingView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopup(v);

			}
		});

		moreAppsAdapter = new FolderAppListAdapter(launcher,
				R.layout.installed_list_item, apps, false);

		Button cancelButton = (Button) findViewById(R.id.hide_button1);
		cancelButton.setText("Cancel");
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onDismissAddFolder();
			}
		});
		Button doneButton = (Button) findViewById(R.id.hide_button2);
		doneButton.setText("Done");
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At least two apps must be selected; with zero or one, a centred toast is shown
				// and the panel stays open.
				if (launcher.getAddedApps().size() < 2) {
					Toast toast = Toast.makeText(launcher,
							"Select more than one apps", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				// The folder takes the heading's current text as its name, so a rename made
				// through showEditNameDialog is used here.
				launcher.getLocationAndCreateFolder((headingView.getText()
						.toString()));
				onDismissAddFolder();
			}
		});

		// The same list backs the adapter, so a grid position maps straight to the tapped
		// ShortcutInfo.
		final ArrayList<ShortcutInfo> visibleApps = apps;
		final GridView grid = (GridView) findViewById(R.id.app_grid);
		grid.setAdapter(moreAppsAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ShortcutInfo app = visibleApps.get(position);
				// updateSelection's boolean result decides whether the app joins or leaves the
				// launcher's added-apps list.
				if (app.updateSelection()) {
					launcher.addApps(app);
				} else {
					launcher.removeApps(app);
				}
				// Refreshes the grid so the changed selection is redrawn.
				moreAppsAdapter.setFolder(null);
				moreAppsAdapter.notifyDataSetChanged();
			}

		});

	}

	/**
	 * Clears every selection flag and the launcher's added-apps list, so the next folder starts
	 * empty; called by both Cancel and Done.
	 */
	public void onDismissAddFolder() {
		for (ShortcutInfo shortcutInfo : allAppList) {
			shortcutInfo.setisSelected(false);
		}
		launcher.addedApps.clear();
		moreAppsAdapter.setFolder(null);
		moreAppsAdapter.notifyDataSetChanged();
		this.dismiss();
	}

	/**
	 * SRC_IN keeps each compound drawable's shape but replaces its colours with the given one;
	 * missing drawable slots are null and are skipped.
	 */
	private void setTextViewDrawableColor(TextView textView, int color) {
		for (Drawable drawable : textView.getCompoundDrawables()) {
			if (drawable != null) {
				drawable.setColorFilter(new PorterDuffColorFilter(color,
						PorterDuff.Mode.SRC_IN));
			}
		}
	}

	/**
	 * Shared by the menu entries and by the popup's Share and MoreApps items; it dispatches on the
	 * clicked view's id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.preference_menu:
				getContext().startActivity(
						new Intent(getContext(), SettingsFragmentActivity.class));
				dismiss();
				break;
			case R.id.item1:
				hidePopup();
				showShareDialog();
				dismiss();
				break;
			case R.id.item2:
				hidePopup();
				dismiss();
				break;
			case R.id.add_widgets_menu:
				// From Jelly Bean on, the launcher's own drawer opens on its widgets tab; on older
				// versions showWidgets opens the system widget picker.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					launcher.showAllApps(true, false);
					launcher.mAppsCustomizeDrawer.selectWidgetsTab();
				} else {
					showWidgets();
				}
				dismiss();
				break;
			case R.id.themes_menu:
				getContext().startActivity(
						new Intent(getContext(), ThemeSelectionActivity.class));
				dismiss();
				break;
			case R.id.add_screen_menu:
				editWorkspaceDialog.show();
				launcher.hideDragLayer();
				dismiss();
				break;
			// Keeps the dialog open and replaces the menu list with the add-folder panel.
			case R.id.add_folder:
				menu_layout.setVisibility(View.GONE);
				addFolderLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.add_apps_menu:
				launcher.mAppsCustomizeDrawer.selectAppsTab(false);
				launcher.showAllApps(true, true);
				dismiss();
				break;
			case R.id.wallpaper_menu:
				startWallpaper();
				dismiss();
				break;
			case R.id.hide_apps_menu:
				launcher.hideDragLayer();
				launcher.setHiddenViewVisible(true);
				getContext().startActivity(
						new Intent(getContext(), LockPasswordFragmentActivity.class));
				dismiss();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Staggers the reveal: settings at 1 ms, then each entry 20 ms after the last, except for a 40
	 * ms gap between settings and hidden apps, ending with add-folder at 160 ms.
	 */
	private void animate() {
		Runnable addFolderRunnable = new Runnable() {

			public void run() {
				animator(add_folder);
			}
		};

		Runnable wallpaperRunnable = new Runnable() {

			public void run() {
				animator(wallpaper_menu);
			}
		};

		Runnable widgetsRunnable = new Runnable() {

			public void run() {
				animator(add_widgets_menu);
			}
		};

		Runnable themesRunnable = new Runnable() {

			public void run() {
				animator(themes_menu);
			}
		};

		Runnable appsRunnable = new Runnable() {

			public void run() {
				animator(add_apps_menu);
			}
		};

		Runnable screenRunnable = new Runnable() {

			public void run() {
				animator(add_screen_menu);
			}
		};

		Runnable hiddenRunnable = new Runnable() {

			public void run() {
				animator(hide_apps_menu);
			}
		};
		Runnable settingsRunnable = new Runnable() {

			public void run() {
				animator(mega_settings_menu);
			}
		};

		Handler handler = new Handler();

		// Staggered reveal of the menu entries
		handler.postDelayed(settingsRunnable, 1);
		handler.postDelayed(hiddenRunnable, 40);
		handler.postDelayed(screenRunnable, 60);
		handler.postDelayed(appsRunnable, 80);
		handler.postDelayed(themesRunnable, 100);
		handler.postDelayed(widgetsRunnable, 120);
		handler.postDelayed(wallpaperRunnable, 140);
		handler.postDelayed(addFolderRunnable, 160);
	}

	/**
	 * Attaches the shared animation to the entry, makes the entry visible and restarts the
	 * animation.
	 */
	private void animator(TextView textView) {
		animation.setInterpolator(new AccelerateInterpolator());
		textView.setAnimation(animation);
		textView.setVisibility(View.VISIBLE);
		animation.start();
	}

	/**
	 * Allocates a widget id from the launcher's host and sends it with the pick intent; the
	 * launcher receives the result under REQUEST_PICK_APPWIDGET.
	 */
	public void showWidgets() {
		int appWidgetId = this.launcher.getAppWidgetHost()
				.allocateAppWidgetId();
		Intent pickIntent;

		pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
		pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		addEmptyData(pickIntent);
		launcher.startActivityForResult(pickIntent,
				R.id.REQUEST_PICK_APPWIDGET);
	}

	/**
	 * Adds empty custom-info and custom-extras lists, so the picker shows no extra entries beyond
	 * the installed widgets.
	 */
	void addEmptyData(Intent pickIntent) {
		ArrayList<AppWidgetProviderInfo> customInfo = new ArrayList<AppWidgetProviderInfo>();
		pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_INFO, customInfo);
		ArrayList<Bundle> customExtras = new ArrayList<Bundle>();
		pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_EXTRAS, customExtras);
	}

	/**
	 * Writes LOAD_WORKSPACE as false before the wallpaper chooser opens.
	 */
	private void startWallpaper() {
		mSharedPrefs.edit().putBoolean("LOAD_WORKSPACE", false)
				.apply();
		final Intent pickWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);
		Intent chooser = Intent.createChooser(pickWallpaper, getContext()
				.getText(R.string.chooser_wallpaper));
		getContext().startActivity(chooser);
	}

	/**
	 * Sends a plain-text share through a chooser; any exception is swallowed, so a failure ends
	 * the action without a message.
	 */
	public void showShareDialog() {
		try {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT,
					getContext().getString(R.string.application_name));
			String shareText = "\nLet me recommend you this Launcher application\n\n";
			shareText = shareText
					+ "https://play.google.com/store/apps/details?id=com.home.mega.launcher \n\n";
			i.putExtra(Intent.EXTRA_TEXT, shareText);
			getContext().startActivity(Intent.createChooser(i, "Share Using"));
		} catch (Exception e) {
		}
	}

	/**
	 * Safe to call before any popup exists, since the field is still null then.
	 */
	public void hidePopup() {
		if (popupWindow != null)
			popupWindow.dismiss();
	}

	/**
	 * Toggles the popup: tapping the anchor while it is showing only closes it; otherwise a new
	 * popup is inflated each time.
	 */
	public void showPopup(View anchorView) {

		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return;
		}
		LayoutInflater inflater = (LayoutInflater) launcher
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popup_layout, null);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// A background drawable together with outside touch lets a tap outside the popup close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(anchorView);
		// An ImageView anchor gets the Share and MoreApps items through clickListener; a TextView
		// anchor such as the folder heading gets only Rename.
		if (anchorView instanceof ImageView) {
			TextView item1 = (TextView) popupView.findViewById(R.id.item1);
			TextView item2 = (TextView) popupView.findViewById(R.id.item2);
			item1.setText("Share");
			item2.setText("MoreApps");
			item1.setOnClickListener(clickListener);
			item2.setOnClickListener(clickListener);
		} else if (anchorView instanceof TextView) {
			TextView item1 = (TextView) popupView.findViewById(R.id.item1);
			TextView item2 = (TextView) popupView.findViewById(R.id.item2);
			ImageView separator = (ImageView) popupView.findViewById(R.id.image_separator);
			separator.setVisibility(View.GONE);
			item2.setVisibility(View.GONE);
			item1.setText("Rename");
			item1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					showEditNameDialog();
				}
			});
		}

	}

	/**
	 * Opens a name editor prefilled with the heading; Done writes the text back to the heading,
	 * and an empty entry becomes "Unnamed Folder".
	 */
	public void showEditNameDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(launcher);
		LayoutInflater inflater = launcher.getLayoutInflater();
		View view = inflater.inflate(R.layout.editname_dialog, null);
		builder.setView(view);
		builder.setCancelable(false);
		final EditText edt = (EditText) view.findViewById(R.id.edit1);
		edt.setText(headingView.getText());
		builder.setPositiveButton("Done", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				builder.setCancelable(true);
				String name = edt.getText().toString();
				name = TextUtils.isEmpty(name) ? "Unnamed Folder" : name;
				headingView.setText(name);
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				builder.setCancelable(true);
			}
		});
		builder.create().show();

	}

}
