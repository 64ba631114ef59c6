/*
 * Builds the drawer's pages in two stages: invalidateOnDataChange reads the settings and the
 * content and adds empty grid pages, and loadAssociatedPages later fills only the current page and
 * its neighbours. Filling happens on each page switch and before the drawer opens. App pages are
 * filled at once, while widget pages read their previews through an AppsCustomizeAsyncTask and add
 * their cells in its post-execute callback. Uninstall mode keeps the ticked apps in
 * mUninstallList, whose size the Launcher's drawer menu shows.
 */
package com.home.mega.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.home.mega.launcher.settings.AppDrawerSetFrag;
import com.home.mega.launcher.settings.IconSetFrag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The drawer's paged grid, showing either the apps that are not hidden or the catalogue of
 * in-launcher widgets, in pages of PagedViewGridLayout. The apps follow the drawer settings: grid
 * size, sorting order, page transition, icon labels and icon base. A tap starts an app, or ticks it
 * in uninstall mode; a long press drags it to the home screen; a tap on a widget hands it to the
 * Launcher to place. The page indicator follows the pages.
 */
public class AppsCustomizePagedView extends PagedView implements DragSource, PagedView.PageSwitchListener,
        View.OnClickListener, View.OnLongClickListener {
    /**
     * Decides which list invalidateOnDataChange loads and which fill method loadAssociatedPages
     * calls for each page.
     */
    public enum ContentType {Applications, Widgets}

    /** The widget catalogue's columns and rows on a page. */
    private static final int WIDGET_COUNT_X = 2, WIDGET_COUNT_Y = 3;

    /**
     * The drawer settings are read again on every reload and every page fill, so a changed setting
     * shows on pages built afterwards.
     */
    private final SharedPreferences mPrefs;
    private final Bitmap mUninstallBitmap;
    private ContentType mContentType = ContentType.Applications;
    /**
     * Holds the model's own ApplicationInfo objects, rebuilt by loadApps on every reload; page p
     * shows indices p*perPage up to (p+1)*perPage-1.
     */
    private final ArrayList<ApplicationInfo> mApps = new ArrayList<ApplicationInfo>();
    /**
     * Replaced as a whole on each widget reload, and left empty when the list cannot be read.
     */
    private List<KiteWidgetInfo> mWidgets = new ArrayList<KiteWidgetInfo>();
    /**
     * Apps ticked in uninstall mode, in the order they were ticked.
     */
    private final ArrayList<ApplicationInfo> mUninstallList = new ArrayList<ApplicationInfo>();
    private boolean mShowUninstallIcon;
    private MyPageIndicator mPageIndicator;
    /**
     * Set on each reload, then used by the page fills to pick each page's slice of the list.
     */
    private int mCellCountX, mCellCountY;

    public AppsCustomizePagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPrefs = context.getSharedPreferences(LauncherApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE);
        mUninstallBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.uninstall_enable_icon);
        // Registered here so that each page switch fills the neighbouring pages and moves the
        // indicator.
        setPageSwitchListener(this);
    }

    private Launcher launcher() {
        // The view must be inflated with a Launcher as its context, or this cast throws a
        // ClassCastException.
        return (Launcher) getContext();
    }

    public ContentType getContentType() {
        return mContentType;
    }

    public void setContentType(ContentType type) {
        mContentType = type;
        // Every call rebuilds all pages, even if the type is the one already shown.
        invalidateOnDataChange();
    }

    /** Shows the apps as the model has them now. */
    public void onAppsUpdated() {
        setContentType(ContentType.Applications);
    }

    /** Shows the widget catalogue. */
    public void onWidgetsUpdated() {
        setContentType(ContentType.Widgets);
    }

    /**
     * Reloads the content and the drawer settings and lays the pages out again, keeping the
     * current page where it still exists; the pages around it are filled.
     */
    public void invalidateOnDataChange() {
        int count;
        if (mContentType == ContentType.Applications) {
            // The setting is an index into R.array.grid_size, whose entries are parsed as columns,
            // "x", rows; for example "4x5" splits into 4 columns and 5 rows, which gives 20 apps a
            // page.
            String gridSize = getResources().getStringArray(R.array.grid_size)[mPrefs.getInt(AppDrawerSetFrag.SELECTED_GRID_SIZE, 0)];
            String[] size = gridSize.split("x");
            mCellCountX = Integer.parseInt(size[0].trim());
            mCellCountY = Integer.parseInt(size[1].trim());
            loadApps();
            count = mApps.size();
        } else {
            mCellCountX = WIDGET_COUNT_X;
            mCellCountY = WIDGET_COUNT_Y;
            try {
                // When the theme's list cannot be read, the catalogue is empty and no pages are
                // added.
                mWidgets = ThemeResourses.parseMegaWidgetList(getContext());
            } catch (IOException e) {
                mWidgets = new ArrayList<KiteWidgetInfo>();
            }
            count = mWidgets.size();
        }
        // The transition falls back to the default string resource when none has been chosen.
        setTransitionEffect(mPrefs.getString(AppDrawerSetFrag.TRANSITITON_EFFECT,
                getResources().getString(R.string.default_drawer_anim)), true);
        // The old pages and their filled icons are dropped; the new pages stay empty until
        // loadAssociatedPages fills them.
        removeAllViews();
        int perPage = mCellCountX * mCellCountY;
        // Rounds up: 45 apps at 20 a page give (45 + 19) / 20 = 3 pages, and 0 items give no page.
        for (int i = 0; i < (count + perPage - 1) / perPage; i++) {
            addView(new PagedViewGridLayout(getContext(), mCellCountX, mCellCountY));
        }
        if (mPageIndicator != null) {
            mPageIndicator.setCount(getPageCount());
        }
        setCurrentPage(getCurrentPage());
    }

    /** The model's apps that are not hidden, A-Z or newest first as the setting says. */
    private void loadApps() {
        mApps.clear();
        // Reads the model's list directly, so each reload sees the apps the model has at that
        // moment.
        for (ApplicationInfo info : LauncherApplication.getINSTANCE().getLauncherModel().getmBgAllAppsList().data) {
            if (info.isHidden == 0) {
                mApps.add(info);
            }
        }
        // A stored value of 1 means newest first; any other value sorts A-Z.
        final boolean newestFirst = mPrefs.getInt(AppDrawerSetFrag.APPS_SORTING_ORDER, 0) == 1;
        Collections.sort(mApps, new Comparator<ApplicationInfo>() {
            @Override
            public int compare(ApplicationInfo a, ApplicationInfo b) {
                // Newest first compares b with a, so later install times come first; Long.compare
                // avoids the overflow a subtraction could cause. Collections.sort is stable, so
                // titles equal apart from case keep the model's order.
                return newestFirst ? Long.compare(b.firstInstallTime, a.firstInstallTime) : a.title.compareToIgnoreCase(b.title);
            }
        });
    }

    /** Fills the page and its neighbours where that is not done yet. */
    public void loadAssociatedPages(int page) {
        // Clamped to the existing pages: page 0 of 3 fills pages 0 and 1, and with no pages the
        // upper bound is -1, so the loop does not run.
        for (int i = Math.max(0, page - 1); i <= Math.min(page + 1, getPageCount() - 1); i++) {
            PagedViewGridLayout layout = (PagedViewGridLayout) getPageAt(i);
            // The flag is set before filling, so each page is filled only once per rebuild; a
            // widget page is marked even before its task ends, so a second switch starts no second
            // task.
            if (!layout.mLoaded) {
                layout.mLoaded = true;
                if (mContentType == ContentType.Applications) {
                    syncAppsPage(layout, i);
                } else {
                    loadWidgetsPage(layout, i);
                }
            }
        }
    }

    private void syncAppsPage(PagedViewGridLayout layout, int page) {
        boolean showTitle = mPrefs.getBoolean(AppDrawerSetFrag.SHOW_ICON_LABEL, true);
        boolean showBase = mPrefs.getBoolean(AppDrawerSetFrag.SHOW_ICON_BASE, true);
        int color = mPrefs.getInt(IconSetFrag.APP_LABEL_COLOR, Color.WHITE);
        Typeface font = launcher().getLabelTypeface();
        int perPage = mCellCountX * mCellCountY;
        // The last page may be partial: with 45 apps at 20 a page, page 2 gets indices 40 to 44.
        for (int i = page * perPage; i < Math.min(mApps.size(), (page + 1) * perPage); i++) {
            // Inflated without attaching, then added, so the icon gets the page's layout params
            // from addView.
            PagedViewIcon icon = (PagedViewIcon) LayoutInflater.from(getContext()).inflate(R.layout.apps_customize_application, layout, false);
            icon.applyFromApplicationInfo(mApps.get(i), showTitle, showBase, color, font);
            icon.setOnClickListener(this);
            icon.setOnLongClickListener(this);
            layout.addView(icon);
        }
    }

    /** The previews are read in the background, then the page gets a cell for each widget. */
    private void loadWidgetsPage(PagedViewGridLayout layout, int page) {
        int perPage = mCellCountX * mCellCountY;
        // subList is a view backed by mWidgets rather than a copy; with 6 widgets a page, page 1
        // takes items 6 to 11.
        List<KiteWidgetInfo> items = mWidgets.subList(page * perPage, Math.min(mWidgets.size(), (page + 1) * perPage));
        AsyncTaskPageData data = new AsyncTaskPageData(items, new AsyncTaskCallback() {
            @Override
            public void run(AppsCustomizeAsyncTask task, AsyncTaskPageData data) {
                // Passed as the doInBackground callback, so the drawables are read off the UI
                // thread.
                task.syncThreadPriority();
                for (KiteWidgetInfo info : data.items) {
                    // A null preview is still added, so previews.get(i) always belongs to
                    // items.get(i).
                    data.previews.add(getPreview(info));
                }
            }
        }, new AsyncTaskCallback() {
            @Override
            public void run(AppsCustomizeAsyncTask task, AsyncTaskPageData data) {
                // Passed as the post-execute callback; it pairs each item with the preview added
                // at the same index.
                for (int i = 0; i < data.items.size(); i++) {
                    View cell = LayoutInflater.from(getContext()).inflate(R.layout.apps_customize_widget, task.page, false);
                    ((ImageView) cell.findViewById(R.id.widget_preview)).setImageDrawable(data.previews.get(i));
                    ((TextView) cell.findViewById(R.id.widget_label)).setText(data.items.get(i).title);
                    // The tag is what lets onClick tell widget cells from app icons.
                    cell.setTag(data.items.get(i));
                    cell.setOnClickListener(AppsCustomizePagedView.this);
                    task.page.addView(cell);
                }
            }
        });
        AppsCustomizeAsyncTask task = new AppsCustomizeAsyncTask(layout, AsyncTaskPageData.Type.LoadWidgetPreviewData);
        task.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // THREAD_POOL_EXECUTOR lets several pages load at the same time instead of one after
        // another on AsyncTask's default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
    }

    /** The widget's preview, else its icon, from the theme's resources or else the launcher's. */
    private Drawable getPreview(KiteWidgetInfo info) {
        // A preview id of 0 means the widget has no preview, so its icon is shown instead.
        int id = info.preview != 0 ? info.preview : info.icon;
        // The same id is tried in the theme's resources first and then in the launcher's; the
        // first that has it wins, and null is returned if neither has it.
        for (Resources res : new Resources[]{ThemeResourses.getResourses(getContext()), getResources()}) {
            try {
                return res.getDrawable(id);
            } catch (Resources.NotFoundException e) {
                // not in these resources
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof KiteWidgetInfo) {
            launcher().addMegaWidget((KiteWidgetInfo) tag);
            return;
        }
        // Any tag that is not a widget is taken to be an ApplicationInfo.
        ApplicationInfo info = (ApplicationInfo) tag;
        if (!mShowUninstallIcon) {
            launcher().startActivitySafely(v, info.intent, info);
        } else if ((info.flags & ApplicationInfo.DOWNLOADED_FLAG) == 0) {
            Toast.makeText(getContext(), R.string.uninstall_system_app_text, Toast.LENGTH_SHORT).show();
        } else {
            // The checked state lives on the model's ApplicationInfo, and the list is kept in step
            // with it.
            info.setChecked(!info.isChecked());
            if (info.isChecked()) {
                mUninstallList.add(info);
            } else {
                mUninstallList.remove(info);
            }
            ((PagedViewIcon) v).showUnistallIcon(info.isChecked(), mUninstallBitmap);
            v.invalidate();
            // The drawer menu shows how many apps are ticked now.
            launcher().mAppsCustomizeDrawer.setMenuSelectedNumber(mUninstallList.size());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false without starting a drag, both in uninstall mode and for widget cells.
        if (mShowUninstallIcon || !(v.getTag() instanceof ApplicationInfo)) {
            return false;
        }
        Workspace workspace = launcher().getWorkspace();
        // The workspace is told of the item before the drag begins, and is then brought up so the
        // item can be dropped on it.
        workspace.onDragStartedWithItem(v);
        workspace.beginDragShared(v, this);
        launcher().showWorkspace(true);
        return true;
    }

    public boolean isShowUnstallIcon() {
        return mShowUninstallIcon;
    }

    /** Turns uninstall mode on or off; either way nothing is ticked afterwards. */
    public void setShowUnstallIcon(boolean show) {
        mShowUninstallIcon = show;
        // Unticks every app before clearing the list, because the checked state is kept on the
        // model's objects and would outlive the list.
        for (ApplicationInfo info : mUninstallList) {
            info.setChecked(false);
        }
        mUninstallList.clear();
        // Only filled pages have icons; pages not yet filled have no children to reset.
        for (int i = 0; i < getPageCount(); i++) {
            ViewGroup page = (ViewGroup) getPageAt(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                if (page.getChildAt(j) instanceof PagedViewIcon) {
                    ((PagedViewIcon) page.getChildAt(j)).showUnistallIcon(false, mUninstallBitmap);
                    page.getChildAt(j).invalidate();
                }
            }
        }
        launcher().mAppsCustomizeDrawer.setMenuSelectedNumber(0);
    }

    /** The apps ticked in uninstall mode. */
    public List<ApplicationInfo> getUninstallList() {
        // Returns the live list, not a copy, so the caller sees later ticks, and clearList empties
        // what it holds.
        return mUninstallList;
    }

    public void clearList() {
        // Unlike setShowUnstallIcon, this neither unticks the apps nor updates the icons or the
        // menu count.
        mUninstallList.clear();
    }

    public void setMyPageIndicator(MyPageIndicator indicator) {
        mPageIndicator = indicator;
        // The indicator gets the current page count and page straight away, so it matches even
        // before the next switch.
        indicator.setPagedView(this);
        indicator.setCount(getPageCount());
        indicator.onPageSelected(getCurrentPage());
    }

    @Override
    protected void onPageScrolled(View out, View in, float positionOffset) {
        super.onPageScrolled(out, in, positionOffset);
        if (mPageIndicator != null) {
            // The index of the page that is scrolling out gives the indicator its starting
            // position.
            mPageIndicator.onPageScrolled(indexOfChild(out), positionOffset);
        }
    }

    @Override
    public void onPageSwitch(View newPage, int newPageIndex) {
        // The neighbours are filled first, so the page the indicator marks already has content.
        loadAssociatedPages(newPageIndex);
        if (mPageIndicator != null) {
            // Tells the indicator that the scroll has ended before it is moved to the new page.
            mPageIndicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
            mPageIndicator.onPageSelected(newPageIndex);
        }
    }

    /** Puts the page indicator on the current page again, fading it in when animated. */
    public void flashScrollingIndicator(boolean animated) {
        if (mPageIndicator != null) {
            mPageIndicator.onPageSelected(getCurrentPage());
            if (animated) {
                mPageIndicator.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
            }
        }
    }

    /** Before the drawer opens, the pages around the current one are filled. */
    public void onLauncherTransitionPrepare(Launcher l, boolean animated, boolean toWorkspace) {
        // Only when the drawer is opening; going back to the workspace loads nothing.
        if (!toWorkspace) {
            loadAssociatedPages(getCurrentPage());
        }
    }

    public void onLauncherTransitionEnd(Launcher l, boolean animated, boolean toWorkspace, boolean hideLauncher) {
    }

    /** A dragged app stays in the drawer wherever it lands. */
    @Override
    public void onDropCompleted(View target, DropTarget.DragObject dragObject, boolean isFlingToDelete, boolean success) {
    }

    @Override
    public void onFlingToDeleteCompleted() {
    }

    @Override
    public boolean supportsFlingToDelete() {
        // With no fling-to-delete, DragController always drops an item dragged from the drawer
        // instead of flinging it.
        return false;
    }
}
