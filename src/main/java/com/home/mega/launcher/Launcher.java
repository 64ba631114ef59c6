/*
 * Runs the home screen. onCreate wires the drag layer, workspace, open-folder view and app drawer,
 * and registers this activity as the listener of the settings screens, widgets and notification
 * service. It also starts a first load through the application when one was skipped. The model
 * then calls bindAllApplications, bindWorkspace and bindAppsChanged to fill the views, and taps
 * and long presses on items come back to onClick and onLongClick. Settings changes either redraw
 * the drawer's pages or reload the whole workspace through the model, while notification counts
 * are kept in a map and painted as badges by walking the view tree.
 */
package com.home.mega.launcher;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AppOpsManager;
import android.appwidget.AppWidgetHost;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.home.mega.launcher.hide.EditWorkspaceDialog;
import com.home.mega.launcher.hide.MenuOptionsDialogFragment;
import com.home.mega.launcher.search.SearchActivity;
import com.home.mega.launcher.settings.AppDrawerSetFrag;
import com.home.mega.launcher.settings.AppDrawerSettingsListner;
import com.home.mega.launcher.settings.AppIconSizeActivity;
import com.home.mega.launcher.settings.AppIconSizeListner;
import com.home.mega.launcher.settings.HomeScreenSetFrag;
import com.home.mega.launcher.settings.HomeSettingsListner;
import com.home.mega.launcher.settings.IconSetFrag;
import com.home.mega.launcher.settings.IconSettingsListner;
import com.home.mega.launcher.settings.IndicatorSetFrag;
import com.home.mega.launcher.settings.IndicatorSettingsListner;
import com.home.mega.launcher.widget.MegaWidgetManager;
import com.home.mega.launcher.widget.CustomWidget;
import com.home.mega.launcher.widget.CustomWidgetProvider;
import com.home.mega.launcher.widget.calendarwidget.DynamicCalendarWidget;
import com.home.mega.launcher.widget.clockwidget.AnimClockWidget;
import com.home.mega.launcher.widget.clockwidget.MegaAnimClockWidgetProvider;
import com.home.mega.launcher.widget.googlesearch.GoogleSearchWidget;
import com.home.mega.launcher.widget.googlesearch.GoogleSearchWidgetProvider;
import com.home.mega.launcher.widget.rambooster.MegaRamBooster;
import com.home.mega.launcher.widget.theme.MegaThemeWidget;
import com.home.mega.launcher.widget.weather.MegaWeather;
import com.home.mega.launcher.widget.weather.MegaWeatherWidgetProvider;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The home screen activity: the workspace of pages with the saved items, the all-apps drawer, the
 * open folders and the menu. It binds what the model loads, starts apps, and applies the settings
 * the settings screens report.
 */
public class Launcher extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener,
        OnPageVisibiltyChange, OnScreenChanged, NotificationListner, AppDrawerSettingsListner,
        HomeSettingsListner, IconSettingsListner, IndicatorSettingsListner, AppIconSizeListner {
    private static final int APPWIDGET_HOST_ID = 1024;
    /**
     * Request codes; onRequestPermissionsResult tells the three permissions apart by them.
     */
    private static final int REQUEST_CONTACTS = 1;
    private static final int REQUEST_CALENDAR = 2;
    private static final int REQUEST_STORAGE = 3;

    public AppsCustomizeDrawerLayout mAppsCustomizeDrawer;
    public AppsCustomizePagedView mAppsCustomizePageView;
    public FolderOpenLayout mFolderOpen;
    /** The apps picked in a folder's or the menu's app picker. */
    public ArrayList<ShortcutInfo> addedApps = new ArrayList<ShortcutInfo>();
    /** Notification counts by package. */
    public HashMap<String, Integer> notificationList = new HashMap<String, Integer>();
    /** A loading bar over the drawer's list; the launcher shows none. */
    public View progressBar;
    /**
     * Set by the check methods and set true when a request is granted; a refusal leaves them
     * false.
     */
    public boolean isContactPermission, isCalendarPermission, isExtStrPermission;

    private LauncherModel mModel;
    private SharedPreferences mSharedPrefs;
    private DragLayer mDragLayer;
    private DragController mDragController;
    private Workspace mWorkspace;
    private View mHiddenView;
    private AppWidgetHost mAppWidgetHost;
    /** The home screen's page indicator. */
    private MyPageIndicator mWorkspaceIndicator;

    /**
     * Registered in onCreate for the icon-update action and unregistered in onDestroy; each
     * broadcast rebuilds the icon cache and every icon.
     */
    private final BroadcastReceiver mThemeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            applyTheme();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherApplication app = (LauncherApplication) getApplication();
        mSharedPrefs = getSharedPreferences(LauncherApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE);
        // The layout must be set before any findViewById below.
        setContentView(R.layout.launcher);
        mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
        mWorkspace = (Workspace) findViewById(R.id.workspace);
        mHiddenView = findViewById(R.id.hidden_view);
        // The drag controller goes to the drag layer before the workspace is set up with it, so
        // both share one controller.
        mDragController = new DragController(this);
        mDragLayer.setDragController(mDragController);
        mWorkspace.setup(this, mDragController);
        // Needs mWorkspace, found just above.
        setupWorkspaceIndicator();

        // These static setters make this activity the listener of the widgets, settings screens
        // and notification service, so their changes call back into it.
        MegaWidgetManager.getInstance().setmLauncher(this);
        AnimClockWidget.setOnPageVisibiltyListener(this);
        MegaWeather.setOnPageVisibiltyListener(this);
        MegaThemeWidget.setOnPageVisibiltyListener(this);
        MegaRamBooster.setOnScreenChanged(this);
        // mClockTickReceiver is a field initialized at construction, so it already exists here
        // though declared further down; time ticks reach only receivers registered in code.
        registerReceiver(mClockTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        AppDrawerSetFrag.setAppDrawerSettingsListner(this);
        HomeScreenSetFrag.setHomeSettingsListner(this);
        IconSetFrag.setIconSettingsListner(this);
        IndicatorSetFrag.setIndicatorSettingsListner(this);
        AppIconSizeActivity.setAppIconSizeListner(this);
        NLService.setNotificationListner(this);
        // Runs after every layout of the tree and walks all of it, so icons made since the last
        // pass get their badges.
        mDragLayer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                showNotificationCounts(mDragLayer);
            }
        });
        registerReceiver(mThemeReceiver, new IntentFilter(SetNewThemeReciever.ACTION_UPDATE_ICONS));

        mFolderOpen = (FolderOpenLayout) findViewById(R.id.folder_open);
        // The folder view takes the same drag controller as the workspace, so items dragged out of
        // a folder go through the one drag.
        mFolderOpen.intit(this);
        mFolderOpen.setDragController(mDragController);
        mAppsCustomizeDrawer = (AppsCustomizeDrawerLayout) findViewById(R.id.apps_customize_drawer);
        mAppsCustomizeDrawer.intit(this);
        // The drawer's paged view is read only after intit has set up the drawer.
        mAppsCustomizePageView = mAppsCustomizeDrawer.mAppsCustomizePane;

        // The application keeps this activity and hands back the model whose bind calls fill the
        // views.
        mModel = app.setLauncher(this);
        if (!app.isLoadWorkspace) {
            // The application skipped loading after the wallpaper chooser: load now, and next time
            // at its start again.
            mSharedPrefs.edit().putBoolean("LOAD_WORKSPACE", true).apply();
            app.isLoadWorkspace = true;
            IconCache.createInstance(app, true);
            // Rows depend on the display height: at 1080 pixels the grid gets 4 rows, at 1920 the
            // resource count; columns always come from the resource.
            LauncherModel.updateWorkspaceLayoutCells(getResources().getInteger(R.integer.cell_count_x),
                    getWindowManager().getDefaultDisplay().getHeight() < 1200 ? 4 : getResources().getInteger(R.integer.cell_count_y));
            // Loads all apps on a new thread, so onCreate returns before the binds arrive.
            app.new LoadAllApp().start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drag layer may have been made invisible by hideDragLayer before another screen
        // opened.
        mDragLayer.setVisibility(View.VISIBLE);
        if (mHiddenView.getVisibility() == View.VISIBLE) {
            // back from the hidden apps: the drawer, its search and the folder picker list the apps
            // shown there
            bindAllApplications(mModel.getmBgAllAppsList().data);
            mAppsCustomizePageView.invalidateOnDataChange();
        }
        // The cover is hidden whether it was shown or not.
        setHiddenViewVisible(false);
    }

    @Override
    protected void onDestroy() {
        // Both receivers registered in onCreate are released here, pairing each register call.
        super.onDestroy();
        unregisterReceiver(mThemeReceiver);
        unregisterReceiver(mClockTickReceiver);
    }

    public SharedPreferences getSharedPrefs() {
        return mSharedPrefs;
    }

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    DragController getDragController() {
        return mDragController;
    }

    /**
     * False during a drag, so a long press cannot start a second one.
     */
    public boolean isDraggingEnabled() {
        return !mDragController.isDragging();
    }

    /** The page that holds items of the container; folders show their items elsewhere. */
    public CellLayout getCellLayout(long container, int screen) {
        // container is not read: the page comes from screen alone.
        return mWorkspace.getScreen(screen);
    }

    /**
     * The drawer's search and the folder picker are both refilled from the same list, and the
     * picker then refreshes its hidden-apps view.
     */
    void bindAllApplications(ArrayList<ApplicationInfo> apps) {
        mAppsCustomizeDrawer.addItemsToSearchList(apps);
        mFolderOpen.setApps(apps);
        mFolderOpen.setHiddenView();
    }

    /** Shows the saved items on the workspace pages, replacing what they showed. */
    void bindWorkspace(ArrayList<ItemInfo> items) {
        // Every page is emptied and the static folder list cleared first, so a reload leaves no
        // duplicates; createItemView registers each folder again.
        for (int i = 0; i < mWorkspace.getChildCount(); i++) {
            mWorkspace.getScreen(i).removeAllViews();
        }
        FolderOpenLayout.folderInfoList.clear();
        for (ItemInfo item : items) {
            if (item instanceof KiteWidgetInfo) {
                // Widgets are handed to the widget manager and are not added to a page here.
                MegaWidgetManager.getInstance().bindKiteWidgetId((KiteWidgetInfo) item, this);
            } else {
                mWorkspace.addInScreen(createItemView(item), item.container, item.screen, item.cellX, item.cellY,
                        item.spanX, item.spanY);
            }
        }
        // Told after the loop, once every folder has been registered.
        mFolderOpen.notifyDatChanged();
    }

    private View createItemView(ItemInfo item) {
        // Anything that is not a folder is cast to ShortcutInfo, so callers pass only folders and
        // shortcuts; bindWorkspace routes widgets away before calling.
        if (item instanceof FolderInfo) {
            // Inflated against page 0 only for its layout parameters; it is not attached until
            // addInScreen.
            FolderIcon icon = (FolderIcon) LayoutInflater.from(this).inflate(R.layout.folder_icon, mWorkspace.getScreen(0), false);
            icon.bind((FolderInfo) item);
            // the folder's title follows the home screen's label settings as the apps' do
            icon.setTextColor(mSharedPrefs.getInt(IconSetFrag.APP_LABEL_COLOR, Color.WHITE));
            icon.setTypeface(getLabelTypeface());
            if (!mSharedPrefs.getBoolean(HomeScreenSetFrag.SHOW_ICON_LABEL, true)) {
                // bind set the title, so hiding the label means clearing it afterwards.
                icon.setText("");
            }
            icon.setOnClickListener(this);
            icon.setOnLongClickListener(this);
            mFolderOpen.addFolderInfo((FolderInfo) item);
            return icon;
        }
        return createShortcut(R.layout.workspace_application, mWorkspace.getScreen(0), (ShortcutInfo) item);
    }

    /**
     * Follows an app's install or removal: the drawer and the folder picker list the apps again, and
     * a removed app's items leave the home screen and the folders.
     */
    void bindAppsChanged(String packageName, ArrayList<ApplicationInfo> removedApps,
                         ArrayList<ApplicationInfo> addedApps, boolean packageRemoved) {
        if (packageRemoved) {
            for (int i = 0; i < mWorkspace.getChildCount(); i++) {
                CellLayout layout = mWorkspace.getScreen(i);
                // Walks each page backwards so a removal does not shift the children still to be
                // visited.
                for (int j = layout.getChildCount() - 1; j >= 0; j--) {
                    Object tag = layout.getChildAt(j).getTag();
                    if (tag instanceof ShortcutInfo && packageName.equals(((ShortcutInfo) tag).getPackageName())) {
                        layout.removeViewAt(j);
                    }
                }
            }
            for (FolderInfo folder : FolderOpenLayout.folderInfoList) {
                // Iterates a copy, because folder.remove changes contents and would break a loop
                // over the live list; each removal also makes the folder icon reload its preview.
                for (ShortcutInfo item : new ArrayList<ShortcutInfo>(folder.contents)) {
                    if (packageName.equals(item.getPackageName())) {
                        folder.remove(item);
                    }
                }
            }
            mFolderOpen.notifyDatChanged();
        }
        // Runs for installs and removals alike: the drawer drops removed apps, takes added ones
        // and redraws, and the picker takes the model's full list.
        mAppsCustomizeDrawer.removeSearchApps(removedApps);
        mAppsCustomizeDrawer.searchAppsAdded(addedApps);
        mAppsCustomizePageView.invalidateOnDataChange();
        mFolderOpen.setApps(mModel.getmBgAllAppsList().data);
        mFolderOpen.setHiddenView();
    }

    /** A BubbleTextView for the shortcut, with the home screen's label settings. */
    public View createShortcut(int layoutResId, ViewGroup parent, ShortcutInfo info) {
        BubbleTextView view = (BubbleTextView) getLayoutInflater().inflate(layoutResId, parent, false);
        // The icon base and label default to shown, and the label color to white, when no setting
        // is saved.
        view.applyFromShortcutInfo(info, mSharedPrefs.getBoolean(HomeScreenSetFrag.SHOW_ICON_BASE, true),
                mSharedPrefs.getBoolean(HomeScreenSetFrag.SHOW_ICON_LABEL, true),
                mSharedPrefs.getInt(IconSetFrag.APP_LABEL_COLOR, Color.WHITE), getLabelTypeface());
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return view;
    }

    /** The label font chosen in the icon settings, of the typefaces the folder view has loaded once. */
    Typeface getLabelTypeface() {
        return mFolderOpen.getTypeFace();
    }

    /** The first free area of the span, from the current page on; a new page when all are full. */
    private int[] findVacantArea(int spanX, int spanY) {
        for (int i = 0; i < mWorkspace.getChildCount(); i++) {
            int screen = (mWorkspace.getCurrentPage() + i) % mWorkspace.getChildCount();
            int[] cell = mWorkspace.getScreen(screen).findVacantCell(spanX, spanY);
            if (cell != null) {
                return new int[]{screen, cell[0], cell[1]};
            }
        }
        mWorkspace.addScreen();
        return new int[]{mWorkspace.getChildCount() - 1, 0, 0};
    }

    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {
            Intent intent = ((ShortcutInfo) tag).intent;
            // A shortcut that targets the launcher's SearchActivity opens the drawer instead of
            // starting it.
            if (new ComponentName(this, SearchActivity.class).equals(intent.getComponent())) {
                onClickAllAppsButton(v);
            } else {
                startActivitySafely(v, intent, tag);
            }
        } else if (v instanceof FolderIcon) {
            mFolderOpen.setFolderIcon((FolderIcon) v);
            mFolderOpen.setVisibility(View.VISIBLE);
            mFolderOpen.setPage(((FolderIcon) v).getFolderInfo());
        } else if (tag instanceof KiteWidgetInfo) {
            onClickMegaWidget(v, (KiteWidgetInfo) tag);
        }
    }

    /** A long press drags an item, and opens the menu on an empty place of a page. */
    public boolean onLongClick(View v) {
        // A page is checked first, so long-pressing an empty spot opens the menu; true is returned
        // in every case, so no click follows the long press.
        if (v instanceof CellLayout) {
            showMenu();
        } else if (isDraggingEnabled() && v.getTag() instanceof ItemInfo) {
            mWorkspace.beginDragShared(v, mWorkspace);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Menu key opens the same menu as a long press on a page.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showMenu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The launcher menu, with a new edit-screens dialog each time. */
    void showMenu() {
        EditWorkspaceDialog editWorkspaceDialog = new EditWorkspaceDialog(this, mWorkspace);
        // On close the drag layer is shown again and the current page applied again.
        editWorkspaceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                mDragLayer.setVisibility(View.VISIBLE);
                mWorkspace.setCurrentPage(mWorkspace.getCurrentPage());
            }
        });
        MenuOptionsDialogFragment menu = MenuOptionsDialogFragment.newInstance(8, 4f, true, false, this, editWorkspaceDialog);
        // The menu's app list is the folder view's visible apps.
        menu.setApps(mFolderOpen.getVisibleApps());
        menu.show(getSupportFragmentManager(), "menu");
    }

    @Override
    public void onBackPressed() {
        // Back closes what is on top: an open folder, then the drawer's search results, then the
        // drawer itself. With none shown the method ends without calling super, so Back does
        // nothing on the home screen.
        if (mFolderOpen.getVisibility() == View.VISIBLE) {
            mFolderOpen.closeFolder(true);
        } else if (mAppsCustomizeDrawer.getVisibility() == View.VISIBLE) {
            if (mAppsCustomizeDrawer.searchResults.isShown()) {
                mAppsCustomizeDrawer.hidesearchResult();
            } else {
                mDrawerSlide.hideAppDrawer();
            }
        }
    }

    public void onClickAllAppsButton(View v) {
        showAllApps(true, true);
    }

    public void showAllApps(boolean animated, boolean appsTab) {
        // The drawer is made visible before the transition starts, and the prepare, tab and end
        // steps all run within this one call.
        mAppsCustomizeDrawer.setVisibility(View.VISIBLE);
        mAppsCustomizeDrawer.onLauncherTransitionPrepare(this, animated, false);
        mAppsCustomizeDrawer.showCurrentTab(false);
        mAppsCustomizeDrawer.onLauncherTransitionEnd(this, animated, false, false);
    }

    /** Closes the drawer and the open folder. */
    public void showWorkspace(boolean animated) {
        // The drawer's transition runs only when it is shown; the folder view is hidden either
        // way.
        if (mAppsCustomizeDrawer.getVisibility() == View.VISIBLE) {
            mAppsCustomizeDrawer.onLauncherTransitionPrepare(this, animated, true);
            mAppsCustomizeDrawer.hideCurrentTab();
            mAppsCustomizeDrawer.setVisibility(View.GONE);
            mAppsCustomizeDrawer.onLauncherTransitionEnd(this, animated, true, false);
        }
        mFolderOpen.setVisibility(View.GONE);
    }

    /** The drawer slides up over the home screen when that is swiped up, and down again on Back. */
    final HideAppDrawerListner mDrawerSlide = new HideAppDrawerListner() {
        public void showAppDrawer() {
            slideDrawer(true);
        }

        public void hideAppDrawer() {
            slideDrawer(false);
        }
    };

    /** A tween of the drawer's offset from the bottom edge: it opens at the start, it closes at the end. */
    private void slideDrawer(final boolean open) {
        // Example with a height of 2000: while opening, v goes from 0 to 2000 and the translation
        // from 2000 to 0, so the drawer rises from below; while closing the translation follows v
        // from 0 to 2000, moving it down out of sight.
        final TweenCallback callback = new TweenCallback() {
            public void onTweenStarted() {
                if (open) {
                    // Opening shows the drawer at the start, so it is visible during the slide.
                    showAllApps(true, false);
                }
            }

            public void onTweenValueChanged(float v, float screenheight) {
                mAppsCustomizeDrawer.setTranslationY(open ? screenheight - v : v);
            }

            public void onTweenFinished() {
                if (!open) {
                    showWorkspace(true);
                }
                // Reset after showWorkspace has hidden a closing drawer, so the next open starts
                // from a drawer in place.
                mAppsCustomizeDrawer.setTranslationY(0);
            }
        };
        // The height is read once, when the slide starts.
        final float height = mDragLayer.getHeight();
        ValueAnimator tween = ValueAnimator.ofFloat(0, height);
        tween.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                callback.onTweenValueChanged((Float) animation.getAnimatedValue(), height);
            }
        });
        tween.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                callback.onTweenStarted();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onTweenFinished();
            }
        });
        tween.start();
    }

    /** Starts the app; an app that is gone gives a message instead. */
    public boolean startActivitySafely(View v, Intent intent, Object tag) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public void startApplicationUninstallActivity(ApplicationInfo app) {
        // The system's uninstall screen for the app's package, as a package: URI.
        startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", app.getPackageName(), null)));
    }

    public AppWidgetHost getAppWidgetHost() {
        // Made on first use and kept for the activity's life.
        if (mAppWidgetHost == null) {
            mAppWidgetHost = new AppWidgetHost(this, APPWIDGET_HOST_ID);
        }
        return mAppWidgetHost;
    }

    /** True when the launcher may read the usage stats that give the recent apps. */
    public boolean doIHavePermission() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts; a default or refused mode returns false.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    /** Asks the user to allow usage access, and opens its settings screen on OK. */
    public void createAlertAndMove(String message, boolean cancelable) {
        new AlertDialog.Builder(this).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Goes through startActivitySafely, so a device without this settings
                        // screen shows a message.
                        startActivitySafely(null, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public void checkContactsPermission(boolean userAsked) {
        // False while the request is pending; the flag turns true later in
        // onRequestPermissionsResult if granted.
        isContactPermission = checkPermission(Manifest.permission.READ_CONTACTS, REQUEST_CONTACTS);
    }

    public void checkCalendarPermission(boolean userAsked) {
        isCalendarPermission = checkPermission(Manifest.permission.READ_CALENDAR, REQUEST_CALENDAR);
    }

    public void checkExternalStoragePermission(boolean userAsked) {
        isExtStrPermission = checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_STORAGE);
    }

    /** True when granted; else the user is asked, and onRequestPermissionsResult follows. */
    private boolean checkPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // One permission per request, so its result is always the first entry of grantResults.
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result comes when the request was interrupted; then, as on a refusal, nothing
        // changes.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (requestCode == REQUEST_CONTACTS) {
            isContactPermission = true;
            // Each grant also fills its section of the drawer's search results at once; storage
            // covers both music and video.
            mAppsCustomizeDrawer.searchResults.showContacts();
        } else if (requestCode == REQUEST_CALENDAR) {
            isCalendarPermission = true;
            mAppsCustomizeDrawer.searchResults.showCalendar();
        } else if (requestCode == REQUEST_STORAGE) {
            isExtStrPermission = true;
            mAppsCustomizeDrawer.searchResults.showMusic();
            mAppsCustomizeDrawer.searchResults.showVideo();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The drawer is told of every trim level alike.
        mAppsCustomizeDrawer.onTrimMemory();
    }

    public void hideDragLayer() {
        // INVISIBLE keeps the layer's layout; onResume makes it visible again.
        mDragLayer.setVisibility(View.INVISIBLE);
    }

    /** Covers the home screen while the hidden apps are opened. */
    public void setHiddenViewVisible(boolean visible) {
        // onResume reads this visibility before hiding it, to know it is returning from the hidden
        // apps.
        mHiddenView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // Folders

    public ArrayList<ShortcutInfo> getAddedApps() {
        return addedApps;
    }

    public void addApps(ShortcutInfo info) {
        // A pick already in the list, by equals, is not added again.
        if (!addedApps.contains(info)) {
            addedApps.add(info);
        }
    }

    public void removeApps(ShortcutInfo info) {
        addedApps.remove(info);
    }

    /** Puts a new folder of the picked apps on a free cell. */
    public void getLocationAndCreateFolder(String title) {
        // A snapshot, so later changes to addedApps do not reach this folder.
        ArrayList<ShortcutInfo> apps = new ArrayList<ShortcutInfo>(addedApps);
        int[] place = findVacantArea(1, 1);
        FolderInfo folder = new FolderInfo();
        folder.title = title;
        // The folder is saved before its items, and folder.id is read only afterwards, as the
        // items' container.
        LauncherModel.addItemToDatabase(this, folder, LauncherSettings.Favorites.CONTAINER_DESKTOP, place[0], place[1], place[2]);
        for (int i = 0; i < apps.size(); i++) {
            // a copy of the picked entry, which another folder may hold already
            ShortcutInfo item = apps.get(i).copy();
            // Items fill the folder's grid row by row on screen 0: with 4 columns, item 5 goes to
            // cell 1, 1.
            LauncherModel.addOrMoveItemInDatabase(this, item, folder.id, 0, i % LauncherModel.getCellCountX(),
                    i / LauncherModel.getCellCountX());
            // Added to contents directly, without listeners; the icon is bound afterwards in
            // createItemView and previews the full list.
            folder.contents.add(item);
        }
        mWorkspace.addInScreen(createItemView(folder), folder.container, place[0], place[1], place[2], 1, 1);
        mFolderOpen.notifyDatChanged();
    }

    /** The folder's icon leaves the home screen and its page leaves the open-folder view. */
    public void removeFolder(FolderInfo info) {
        for (int i = 0; i < mWorkspace.getChildCount(); i++) {
            CellLayout layout = mWorkspace.getScreen(i);
            for (int j = layout.getChildCount() - 1; j >= 0; j--) {
                // Compared by identity with the view's tag, the same object bind set on the icon.
                if (layout.getChildAt(j).getTag() == info) {
                    layout.removeViewAt(j);
                }
            }
        }
        mFolderOpen.removeFolderInfo(info);
        mFolderOpen.notifyDatChanged();
    }

    public void closeFolder() {
        mFolderOpen.closeFolder(true);
    }

    /** The folder pages were restored without their folders: read them again. */
    public void setFolderLoaded(boolean loaded) {
        // A false argument does nothing.
        if (loaded) {
            mModel.startLoaderFromBackground();
        }
    }

    /** Shows the folder's app picker. */
    public void zoomIconToFolder(View from, View to, boolean animate) {
        // Made visible before the fade starts, so the animation is seen.
        to.setVisibility(View.VISIBLE);
        to.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
    }

    /** Hides the folder's app picker. */
    public void zoomOutAnimation(View from, View to) {
        to.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
        to.setVisibility(View.GONE);
    }

    // In-launcher widgets

    /** Puts a widget picked in the drawer on a free area of its span. */
    public void addMegaWidget(KiteWidgetInfo template) {
        // A fresh info, not the drawer's template, so each placement is its own item; its id stays
        // NO_ID, the value bindMegaWidget reads as new.
        KiteWidgetInfo info = new KiteWidgetInfo();
        info.componentName = template.componentName;
        info.title = template.title;
        info.spanX = template.spanX;
        info.spanY = template.spanY;
        MegaWidgetManager.getInstance().bindKiteWidgetId(info, this);
        showWorkspace(true);
    }

    /** Places the view of a widget that its provider has made: a new one on a free area. */
    public void bindMegaWidget(final KiteWidgetInfo info) {
        // Only a new widget is given a place and saved; a loaded one keeps its saved screen and
        // cells.
        if (info.id == ItemInfo.NO_ID) {
            int[] place = findVacantArea(info.spanX, info.spanY);
            LauncherModel.addItemToDatabase(this, info, LauncherSettings.Favorites.CONTAINER_DESKTOP, place[0], place[1], place[2]);
        }
        attachMegaWidgetView(info);
        mWorkspace.addInScreen(info.megaWidgetView, info.container, info.screen, info.cellX, info.cellY, info.spanX, info.spanY);
        // Marked once its view is on a page.
        info.setPreloaded(true);
    }

    /** A widget's provider made a new view for it: it takes the old one's place. */
    public void updateMegaWidget(KiteWidgetInfo info) {
        CellLayout layout = mWorkspace.getScreen(info.screen);
        // The view now at the widget's top-left cell, or null when the page is gone.
        View old = layout == null ? null : layout.getChildAt(info.cellX, info.cellY, null);
        if (old == null || old.getTag() != info) {
            return; // a widget of an earlier launcher or binding: its place shows another view now
        }
        // The view is swapped only when the provider made a new one; the same view is just
        // redrawn.
        if (old != info.megaWidgetView) {
            layout.removeView(old);
            attachMegaWidgetView(info);
            layout.addViewToCell(info.megaWidgetView, info.cellX, info.cellY, info.spanX, info.spanY);
        }
        info.megaWidgetView.invalidate();
    }

    /** The widget's view carries its item and takes the launcher's taps and long presses. */
    private void attachMegaWidgetView(KiteWidgetInfo info) {
        info.megaWidgetView.setTag(info);
        info.megaWidgetView.setOnClickListener(this);
        info.megaWidgetView.setOnLongClickListener(this);
    }

    /**
     * A widget's tap: the search bar opens the drawer's search, the launcher's own widget the
     * drawer, the others the app they name.
     */
    void onClickMegaWidget(View v, KiteWidgetInfo info) {
        // Checked in order: the search bar widget opens the drawer's search panel, a widget whose
        // tap target is this launcher opens the drawer, and any other target is started as a new
        // task. With no target the tap does nothing.
        if (new ComponentName(this, GoogleSearchWidgetProvider.class).equals(info.componentName)) {
            showAllApps(true, false);
            mAppsCustomizeDrawer.isHorizontal = false;
            mAppsCustomizeDrawer.showsearchResult(mAppsCustomizeDrawer.searchLayout);
        } else if (new ComponentName(this, Launcher.class).equals(info.onClickCompName)) {
            onClickAllAppsButton(v);
        } else if (info.onClickCompName != null) {
            startActivitySafely(v, new Intent(Intent.ACTION_MAIN).setComponent(info.onClickCompName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), info);
        }
    }

    /** A widget flung away: it leaves the home screen and the database, and its provider is told. */
    void removeMegaWidget(KiteWidgetInfo info) {
        ((ViewGroup) info.megaWidgetView.getParent()).removeView(info.megaWidgetView);
        // Its view has left the page above; then it leaves the database and finally the widget
        // manager.
        LauncherModel.deleteItemFromDatabase(this, info);
        MegaWidgetManager.getInstance().deleteKiteWidget(info, this);
    }

    /** Every minute the weather widgets' clocks show the time again. */
    private final BroadcastReceiver mClockTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // One MegaWeather serves every weather widget on each tick, and only widgets whose
            // views exist are updated.
            MegaWeather weather = new MegaWeather(Launcher.this);
            MegaWidgetManager manager = MegaWidgetManager.getInstance();
            for (int id : manager.getAppWidgetIds(new ComponentName(Launcher.this, MegaWeatherWidgetProvider.class))) {
                if (manager.getAppWidgetViews(id) != null) {
                    weather.updateClockView(manager.getAppWidgetViews(id));
                }
            }
        }
    };

    /** The widgets take the home-screen and icon settings again. */
    void updateMegaWidgets() {
        // Each widget kind is redrawn through its own class with the current settings.
        new CustomWidget(this).updateCustomWidget(new ComponentName(this, CustomWidgetProvider.class));
        new GoogleSearchWidget(this).updateCustomWidget(new ComponentName(this, GoogleSearchWidgetProvider.class));
        new AnimClockWidget(this).updateWidget(new ComponentName(this, MegaAnimClockWidgetProvider.class));
        new DynamicCalendarWidget(this).updateCalendarWidget();
        MegaRamBooster.getInstance(getApplicationContext()).updateWidget(false);
    }

    /** The widgets' views keep ticking on every page: nothing is kept of their pages. */
    public void addPage(View page) {
    }

    public void removePage(View page) {
    }

    public void registerClock(View view) {
    }

    public void unRegisterClock() {
    }

    public void setBoosterScreen(View view) {
    }

    // Themes

    /** A new theme was set: icons, labels and widgets are made again from its resources. */
    void applyTheme() {
        // Picasso takes the theme's Resources, bases and mask, then its ready-made icons, with an empty cache
        IconCache.createInstance((LauncherApplication) getApplication(), true);
        // The new cache is reloaded before the icons are rebuilt from it.
        IconCache.getInstance().reloadCache();
        reloadIcons();
    }

    // Notification badges

    /** The red disc behind an icon's count, and the count's paint. */
    private Bitmap mBadgeBitmap;
    private Paint mBadgePaint;

    public void onNotificationPosted(StatusBarNotification sbn) {
        // A posted notification adds one to the app's count and a removed one takes one away; both
        // repaint all badges.
        addNotificationCount(sbn.getPackageName(), 1);
        showNotificationCounts();
    }

    public void onNotificationRemoved(StatusBarNotification sbn) {
        addNotificationCount(sbn.getPackageName(), -1);
        showNotificationCounts();
    }

    public void getNotificationList(StatusBarNotification[] sbn) {
        // The full list replaces the counts, which are rebuilt from zero.
        notificationList.clear();
        for (StatusBarNotification notification : sbn) {
            addNotificationCount(notification.getPackageName(), 1);
        }
        showNotificationCounts();
    }

    /** An app whose count comes to zero leaves the list. */
    private void addNotificationCount(String packageName, int add) {
        // Example: an app at 1 that loses a notification reaches 0 and its key is dropped; a
        // further removal gives -1, which is not stored, so the app stays absent rather than
        // negative.
        int count = notificationCount(packageName) + add;
        notificationList.remove(packageName);
        if (count > 0) {
            notificationList.put(packageName, count);
        }
    }

    private int notificationCount(String packageName) {
        Integer count = notificationList.get(packageName);
        // Apps not in the map count 0.
        return count == null ? 0 : count;
    }

    public void onNotificationEnabled() {
    }

    public void onNotificationDisabled() {
        // With access gone every count is cleared and the badges repainted.
        notificationList.clear();
        showNotificationCounts();
    }

    /** The drawer's list and the app icons show their app's count. */
    private void showNotificationCounts() {
        // The drawer's list takes the map itself, then the view tree is walked from the drag
        // layer.
        mAppsCustomizeDrawer.updateNotification(notificationList);
        showNotificationCounts(mDragLayer);
    }

    /**
     * The app icons under view (home screen, folders, drawer pages) show their app's count; also
     * after each layout, for the icons made since.
     */
    private void showNotificationCounts(View view) {
        // Built on first use: at density 2 the disc bitmap is 40 by 40 pixels, filled by a circle
        // of radius 20 at its center, and counts use 11sp text.
        if (mBadgeBitmap == null) {
            float density = getResources().getDisplayMetrics().density;
            mBadgeBitmap = Bitmap.createBitmap((int) (20 * density), (int) (20 * density), Bitmap.Config.ARGB_8888);
            mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBadgePaint.setColor(0xFFE53935);
            new Canvas(mBadgeBitmap).drawCircle(10 * density, 10 * density, 10 * density, mBadgePaint);
            // The same paint drew the disc and then turns white for the count, centered on its x.
            mBadgePaint.setColor(Color.WHITE);
            mBadgePaint.setTextAlign(Paint.Align.CENTER);
            mBadgePaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        }
        Object tag = view.getTag();
        // Groups are only walked and their own tags never read; leaves that are app icons of the
        // workspace or the drawer get their count, 0 included.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showNotificationCounts(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof BubbleTextView && tag instanceof ShortcutInfo) {
            int count = notificationCount(((ShortcutInfo) tag).getPackageName());
            ((BubbleTextView) view).showNotificaton(count, mBadgeBitmap, mBadgePaint);
            view.invalidate();
        } else if (view instanceof PagedViewIcon && tag instanceof ApplicationInfo) {
            int count = notificationCount(((ApplicationInfo) tag).getPackageName());
            ((PagedViewIcon) view).showNotificaton(count, mBadgeBitmap, mBadgePaint);
            view.invalidate();
        }
    }

    // Settings

    public void drawerGridSizeChandedListner() {
        // Grid size, order and effect changes all redraw the drawer's pages.
        mAppsCustomizePageView.invalidateOnDataChange();
    }

    public void drawerGridOrderChandedListner() {
        mAppsCustomizePageView.invalidateOnDataChange();
    }

    public void drawerGridEffectChandedListner() {
        mAppsCustomizePageView.invalidateOnDataChange();
    }

    public void drawerIconChangeLister() {
        mAppsCustomizePageView.invalidateOnDataChange();
        // The drawer's A-Z list is rebuilt as well, from its current items.
        mAppsCustomizeDrawer.updateSeachListAdapter(mAppsCustomizeDrawer.mItems, true);
    }

    public void drawerIndicatorHideListner() {
        mAppsCustomizeDrawer.setIndicatorVisible();
    }

    public void homeTransitionChangeListner() {
        // Falls back to the resource's default effect when none is saved.
        mWorkspace.setTransitionEffect(mSharedPrefs.getString(HomeScreenSetFrag.TRANSITITON_EFFECT,
                getString(R.string.default_workspace_anim)), false);
    }

    public void homeIndicatorHideListner() {
        // INVISIBLE keeps the indicator's space, so the pages do not move.
        mWorkspaceIndicator.setVisibility(mSharedPrefs.getBoolean(HomeScreenSetFrag.INDICATOR_VISIBLITY, true)
                ? View.VISIBLE : View.INVISIBLE);
    }

    /** The home screen's items are read and bound again, so icons, folders and widgets take the settings. */
    public void homeIconChangeLister() {
        // Runs the whole load again, whose bindWorkspace rebuilds every item view with the current
        // settings.
        mModel.startLoaderFromBackground();
        updateMegaWidgets();
    }

    public void labelColorListner() {
        reloadIcons();
    }

    public void labelFontListner() {
        // Stored on the folder view, whose getTypeFace gives the labels' typeface, before the
        // icons are rebuilt.
        mFolderOpen.font = mSharedPrefs.getInt(IconSetFrag.APP_LABEL_FONT, 0);
        reloadIcons();
    }

    /** The home screen, the folders, the drawer's pages and its A-Z list show their icons again. */
    private void reloadIcons() {
        // The home screen is reloaded and its widgets updated, then the drawer's pages and list
        // are redrawn.
        homeIconChangeLister();
        drawerIconChangeLister();
    }

    /** The home screen's indicator counts its pages and follows the current one. */
    private void setupWorkspaceIndicator() {
        mWorkspaceIndicator = (MyPageIndicator) findViewById(R.id.workspace_page_indicator);
        mWorkspaceIndicator.setPagedView(mWorkspace);
        // Each page switch gives the count again, so added or removed pages show, then marks the
        // new page.
        mWorkspace.setPageSwitchListener(new PagedView.PageSwitchListener() {
            public void onPageSwitch(View newPage, int newPageIndex) {
                mWorkspaceIndicator.setCount(mWorkspace.getPageCount());
                mWorkspaceIndicator.onPageSelected(newPageIndex);
            }
        });
        // The current page is set again after the listener is in place, and the saved visibility
        // is applied.
        mWorkspace.setCurrentPage(mWorkspace.getCurrentPage());
        homeIndicatorHideListner();
    }

    public void indicatorPositionListner() {
        // The position is applied before the visibility is set again.
        mAppsCustomizeDrawer.setIndicatorPosition();
        mAppsCustomizeDrawer.setIndicatorVisible();
    }

    /** The home screen's indicator and both of the drawer's, the one shown and the one its position hides. */
    private MyPageIndicator[] indicators() {
        // Looked up on each call; the drawer's two indicators are found by id in the activity's
        // layout.
        return new MyPageIndicator[]{mWorkspaceIndicator, (MyPageIndicator) findViewById(R.id.drawer_top_page_indicator),
                (MyPageIndicator) findViewById(R.id.drawer_bottom_page_indicator)};
    }

    public void indicatorColorListner() {
        // Color, style and animation changes reach all three indicators alike.
        for (MyPageIndicator indicator : indicators()) {
            indicator.setIndicatorColor();
        }
    }

    public void indicatorStyleListner() {
        for (MyPageIndicator indicator : indicators()) {
            indicator.setIndicatorStyle();
        }
    }

    public void indicatorAnimationListner(int selectedAnimation) {
        for (MyPageIndicator indicator : indicators()) {
            indicator.setAnimationType(selectedAnimation);
        }
    }

    /** The new size is taken at once: the icons are made again in it. */
    public void iconSizeListner() {
        // The size and cache are renewed before the icons are rebuilt from them.
        IconCache.getInstance().setIconSize(true);
        IconCache.getInstance().reloadCache();
        reloadIcons();
    }

    public void setLoad(boolean isAutoClose) {
    }
}
