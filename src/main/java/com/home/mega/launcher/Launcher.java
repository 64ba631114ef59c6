package com.home.mega.launcher;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.home.mega.launcher.search.SearchActivity;
import com.home.mega.launcher.settings.HomeScreenSetFrag;
import com.home.mega.launcher.settings.IconSetFrag;

import java.util.ArrayList;

/**
 * The home screen activity: the workspace of pages with the saved items, which it binds from the
 * model and starts apps from.
 */
public class Launcher extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {
    private LauncherModel mModel;
    private SharedPreferences mSharedPrefs;
    private DragLayer mDragLayer;
    private DragController mDragController;
    private Workspace mWorkspace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherApplication app = (LauncherApplication) getApplication();
        mSharedPrefs = getSharedPreferences(LauncherApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE);
        setContentView(R.layout.launcher);
        mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
        mWorkspace = (Workspace) findViewById(R.id.workspace);
        mDragController = new DragController(this);
        mDragLayer.setDragController(mDragController);
        mWorkspace.setup(this, mDragController);
        mModel = app.setLauncher(this);
        if (!app.isLoadWorkspace) {
            // The application skipped loading after the wallpaper chooser: load now, and next time
            // at its start again.
            mSharedPrefs.edit().putBoolean("LOAD_WORKSPACE", true).apply();
            app.isLoadWorkspace = true;
            IconCache.createInstance(app, true);
            app.new LoadAllApp().start();
        }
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

    public boolean isDraggingEnabled() {
        return !mDragController.isDragging();
    }

    /** The page that holds items of the container; folders show their items elsewhere. */
    public CellLayout getCellLayout(long container, int screen) {
        return mWorkspace.getScreen(screen);
    }

    void bindAllApplications(ArrayList<ApplicationInfo> apps) {
    }

    /** Shows the saved items on the workspace pages, replacing what they showed. */
    void bindWorkspace(ArrayList<ItemInfo> items) {
        for (int i = 0; i < mWorkspace.getChildCount(); i++) {
            mWorkspace.getScreen(i).removeAllViews();
        }
        for (ItemInfo item : items) {
            View view = createItemView(item);
            if (view != null) {
                mWorkspace.addInScreen(view, item.container, item.screen, item.cellX, item.cellY, item.spanX, item.spanY);
            }
        }
    }

    private View createItemView(ItemInfo item) {
        if (item instanceof ShortcutInfo) {
            return createShortcut(R.layout.workspace_application, mWorkspace.getScreen(0), (ShortcutInfo) item);
        }
        if (item instanceof FolderInfo) {
            FolderIcon icon = (FolderIcon) LayoutInflater.from(this).inflate(R.layout.folder_icon, mWorkspace.getScreen(0), false);
            icon.bind((FolderInfo) item);
            icon.setOnClickListener(this);
            icon.setOnLongClickListener(this);
            return icon;
        }
        return null;
    }

    /** Follows an app's install or removal: a removed app's items leave the home screen. */
    void bindAppsChanged(String packageName, ArrayList<ApplicationInfo> removedApps,
                         ArrayList<ApplicationInfo> addedApps, boolean packageRemoved) {
        if (packageRemoved) {
            for (int i = 0; i < mWorkspace.getChildCount(); i++) {
                CellLayout layout = mWorkspace.getScreen(i);
                for (int j = layout.getChildCount() - 1; j >= 0; j--) {
                    Object tag = layout.getChildAt(j).getTag();
                    if (tag instanceof ShortcutInfo && packageName.equals(((ShortcutInfo) tag).getPackageName())) {
                        layout.removeViewAt(j);
                    }
                }
            }
        }
    }

    /** A BubbleTextView for the shortcut, with the home screen's label settings. */
    public View createShortcut(int layoutResId, ViewGroup parent, ShortcutInfo info) {
        BubbleTextView view = (BubbleTextView) getLayoutInflater().inflate(layoutResId, parent, false);
        view.applyFromShortcutInfo(info, mSharedPrefs.getBoolean(HomeScreenSetFrag.SHOW_ICON_BASE, true),
                mSharedPrefs.getBoolean(HomeScreenSetFrag.SHOW_ICON_LABEL, true),
                mSharedPrefs.getInt(IconSetFrag.APP_LABEL_COLOR, Color.WHITE), getLabelTypeface());
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return view;
    }

    /** The label font chosen in the icon settings: 0 is the system font, i the file font_files[i - 1]. */
    Typeface getLabelTypeface() {
        int font = mSharedPrefs.getInt(IconSetFrag.APP_LABEL_FONT, 0);
        if (font == 0) {
            return Typeface.DEFAULT;
        }
        return Typeface.createFromAsset(getAssets(), getResources().getStringArray(R.array.font_files)[font - 1]);
    }

    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {
            Intent intent = ((ShortcutInfo) tag).intent;
            if (new ComponentName(this, SearchActivity.class).equals(intent.getComponent())) {
                onClickAllAppsButton(v);
            } else {
                startActivitySafely(v, intent, tag);
            }
        }
    }

    public boolean onLongClick(View v) {
        if (isDraggingEnabled() && v.getTag() instanceof ItemInfo) {
            mWorkspace.beginDragShared(v, mWorkspace);
        }
        return true;
    }

    public void onClickAllAppsButton(View v) {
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
}
