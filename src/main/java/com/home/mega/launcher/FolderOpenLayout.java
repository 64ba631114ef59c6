/*
 * Shows the launcher's open-folder screen: a ViewPager with one FolderSelectedFragment per
 * FolderInfo in the static folderInfoList, titled by a sliding tab strip. Reselecting a tab opens
 * a popup whose single Rename entry leads to a dialog that stores the new title in the database
 * and refreshes the pages. A second screen, the add-apps layout, lists the visible apps in a
 * checkable grid; ticks and unticks are collected in the Launcher's added list and
 * removedFromFolder, and are written to the folder chosen through the listener's selectPosition
 * only when Done is pressed. intit must run after inflation and before the other methods, and
 * setApps must run before setHiddenView.
 */
package com.home.mega.launcher;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.astuetz.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.home.mega.launcher.settings.IconSetFrag;
import com.home.mega.launcher.util.Utilities;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

@SuppressLint("NewApi")
public class FolderOpenLayout extends RelativeLayout {
    /**
     * Static, so every instance and the page fragments share the same folder list; page order and
     * tab titles come from it.
     */
    public static List<String> titleList = new ArrayList<String>();
    public static ArrayList<FolderInfo> folderInfoList = new ArrayList<FolderInfo>();
    public CustomizeViewPager viewPager;
    public Context context;
    static String TAG = "Launchers.FolderOpenActivity";
    static final int MIN_DISTANCE = 100;
    public static FolderIcon mFolderIcon;
    ProgressBar progressBar;
    View dialogView;
    TextView headingView;
    PopupWindow popupWindow;
    AlertDialog alertDialog;
    Typeface recentTypeFace;
    int position = 0;
    boolean isEditingName = false;
    PagerSlidingTabStrip pagerstrip;
    public int font;
    SharedPreferences preferences;
    private CustomPagerAdapter customPagerAdapter;
    /**
     * Grid entries that were unticked and match a folder item by package name; on Done, every
     * folder item with a matching package is deleted.
     */
    public List<ShortcutInfo> removedFromFolder = new ArrayList<ShortcutInfo>();
    public static DragController mDragController;
    private float downX, downY, upX, upY;
    float deltaX, deltaY;
    private ObjectAnimator mOpenCloseAnimator;
    private int mState = -1;
    static final int STATE_NONE = -1, STATE_SMALL = 0, STATE_ANIMATING = 1,
            STATE_OPEN = 2;
    RelativeLayout addAppsLayout;
    protected Launcher mLauncher;
    ArrayList<ShortcutInfo> mVisibleAppList;
    FolderAppListAdapter moreAppsAdapter;
    FastBitmapDrawable fastBitmapDrawable;
    View iconView;
    ArrayList<Typeface> typefaceArray;
    /**
     * Set by any grid tap; Done writes nothing back to the folder unless it is true.
     */
    boolean isUpdated = false;
    /**
     * Index into folderInfoList of the folder the add-apps screen edits, set through the
     * listener's selectPosition.
     */
    int folderPosition;

    public FolderOpenLayout(Context context) {
        super(context);
    }

    public FolderOpenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderOpenLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * mLauncher is assigned first because setTypeface reads its resources; the font index is then
     * read and used to pick the tab typeface, so a stored index must lie within the loaded
     * typeface list.
     */
    public void intit(Launcher launcher) {
        mLauncher = launcher;

        addAppsLayout = (RelativeLayout) findViewById(R.id.add_apps_folder);
        preferences = launcher.getSharedPreferences(LauncherApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE);
        setTypeface();
        font = preferences.getInt(IconSetFrag.APP_LABEL_FONT, 0);

        viewPager = (CustomizeViewPager) findViewById(R.id.viewPager);

        customPagerAdapter = new CustomPagerAdapter(launcher.getSupportFragmentManager());
        viewPager.setAdapter(customPagerAdapter);

        OverScrollDecoratorHelper.setUpOverScroll(viewPager);
        // Replace the pager's scroller to use a custom page-settle curve
        try {
            // Swaps the pager's private scroller for one using ScrollInterpolator; if the field
            // lookup or assignment fails, the error is printed and the pager keeps its default
            // scrolling.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class
                    .getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            Scroller mScroller = new Scroller(getContext(),
                    new ScrollInterpolator());
            scroller.set(viewPager, mScroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        pagerstrip = (PagerSlidingTabStrip) findViewById(R.id.pageTite);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        pagerstrip.setTextSize((int) (19 * dm.density));
        // Index 0 is the default typeface and index n is the n-th entry of the font_files array.
        pagerstrip.setTypeface(typefaceArray.get(font), Typeface.NORMAL);
        pagerstrip.setAllCaps(false);
        pagerstrip
                .setOnTabReselectedListener(new PagerSlidingTabStrip.OnTabReselectedListener() {
                    @Override
                    public void onTabReselected(int position) {
                        // The tab strip's first child is the container of the tab views, so its
                        // child at the reselected position is the tab, used as the anchor for the
                        // popup.
                        View item = ((ViewGroup) pagerstrip.getChildAt(0)).getChildAt(position);
                        if (item != null) {
                            showPopupWindow(item);
                        }
                    }
                });

        viewPager.setDrawingCacheEnabled(true);
        viewPager.setAlwaysDrawnWithCacheEnabled(false);
        // Keeps as many off-screen pages as there are folders, so every folder page stays alive
        // once created.
        viewPager.setOffscreenPageLimit(folderInfoList.size());
        pagerstrip.setViewPager(viewPager);
        setFastBitmapDrawable();
    }

    /**
     * Builds the add-apps icon only when a Launcher is attached; otherwise the field stays null.
     */
    public void setFastBitmapDrawable() {
        if (mLauncher != null) {
            Drawable icon = mLauncher.getResources().getDrawable(R.drawable.add_apps);
            fastBitmapDrawable = new FastBitmapDrawable(Utilities.createIconBitmap(icon, mLauncher));
        }
    }

    public FastBitmapDrawable getMoreAppIcon() {
        if (fastBitmapDrawable != null)
            return fastBitmapDrawable;

        setFastBitmapDrawable();
        return fastBitmapDrawable;
    }

    /**
     * Builds the typeface list: the default typeface first, then one loaded from assets per
     * font_files entry. Entypo.otf is kept apart in recentTypeFace.
     */
    public void setTypeface() {
        String[] fontFile = mLauncher.getResources().getStringArray(R.array.font_files);
        typefaceArray = new ArrayList<Typeface>();
        recentTypeFace = Typeface.createFromAsset(mLauncher.getAssets(), "Entypo.otf");
        typefaceArray.add(Typeface.DEFAULT);
        for (int i = 0; i < fontFile.length; i++) {
            Typeface typeface = Typeface.createFromAsset(mLauncher.getAssets(), fontFile[i]);
            typefaceArray.add(typeface);
        }
    }

    /**
     * Falls back to the default typeface before setTypeface has run.
     */
    public Typeface getTypeFace() {
        if (typefaceArray != null) {
            return typefaceArray.get(font);
        }
        return Typeface.DEFAULT;
    }

    /**
     * With getItemPosition returning POSITION_NONE, this rebuilds every page, and the strip
     * redraws its tab titles.
     */
    public void notifyDatChanged() {
        if (customPagerAdapter != null)
            customPagerAdapter.notifyDataSetChanged();

        if (pagerstrip != null)
            pagerstrip.notifyDataSetChanged();
    }

    /**
     * Jumps to the given folder's page after making sure each folder position has a live fragment
     * reference. indexOf gives -1 for a folder not in the list.
     */
    public void setPage(FolderInfo fInfo) {
        position = folderInfoList.indexOf(fInfo);
        try {
            viewPager.setOffscreenPageLimit(folderInfoList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Only when there are no more references than folders, each slot whose weak reference
            // is missing or cleared gets a new fragment; any exception is logged and the page
            // switch still happens.
            if (customPagerAdapter.mPageReferenceMap.size() <= folderInfoList.size()) {
                for (int i = 0; i < folderInfoList.size(); i++) {
                    WeakReference<FolderSelectedFragment> fragment = customPagerAdapter.mPageReferenceMap.get(i);
                    if (fragment == null || fragment.get() == null)
                        customPagerAdapter.createFragment(i);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "exception: " + e);
        }

        viewPager.setCurrentItem(position);
        viewPager.setVisibility(View.VISIBLE);
    }

    public void setHiddenView() {
        setHiddenView(mVisibleAppList);
    }

    /**
     * Closes one layer per call: first the add-apps screen, then the rename dialog, then the
     * popup. Only the last step returns to the workspace, and only when returnToWorkspace is true.
     */
    public void closeFolder(boolean returnToWorkspace) {
        if (addAppsLayout != null && addAppsLayout.isShown())
            onPagerHideListener.onHidePager(false);
        else if (isEditingName) {
            if (alertDialog != null)
                alertDialog.dismiss();
            exitEditName();
        } else {
            hidePopup();
            if (returnToWorkspace)
                mLauncher.showWorkspace(true);
        }
    }

    public void hidePopup() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    /**
     * Acts as a toggle: a second reselect while the popup is up only closes it.
     */
    public void showPopupWindow(View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }

        final LayoutInflater inflater = (LayoutInflater) mLauncher.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.popup_layout, null);

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background combined with outside-touchable lets a tap outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        popupWindow.showAsDropDown(v);

        TextView item1 = (TextView) contentView.findViewById(R.id.item1);
        TextView item2 = (TextView) contentView.findViewById(R.id.item2);
        ImageView imagSepartor = (ImageView) contentView.findViewById(R.id.image_separator);
        imagSepartor.setVisibility(View.GONE);
        item2.setVisibility(View.GONE);
        item1.setText("Rename");

        // Hides the tab strip while renaming; isEditingName makes closeFolder dismiss the dialog
        // before anything else.
        item1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                pagerstrip.setVisibility(View.INVISIBLE);
                showEditNameDialog();
                isEditingName = true;
            }
        });
    }

    /**
     * Renames the folder on the current page. The dialog cannot be cancelled by back or outside
     * taps, so only Done or Cancel close it, and both call exitEditName to show the tab strip
     * again.
     */
    public void showEditNameDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mLauncher);
        LayoutInflater inflater = mLauncher.getLayoutInflater();
        View customView = inflater.inflate(R.layout.editname_dialog, null);
        dialogBuilder.setView(customView);
        dialogBuilder.setCancelable(false);

        final EditText edt = (EditText) customView.findViewById(R.id.edit1);
        // Prefills the current folder's title; the same current-item index is read again on Done,
        // so that folder receives the new title.
        edt.setText(folderInfoList.get(viewPager.getCurrentItem()).title);

        dialogBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialogBuilder.setCancelable(true);
                String editTextString = edt.getText().toString();
                // An empty entry becomes "Unnamed Folder", so a folder never gets an empty title
                // from this dialog.
                editTextString = (TextUtils.isEmpty(editTextString)) ? "Unnamed Folder" : editTextString;
                FolderInfo info = folderInfoList.get(viewPager.getCurrentItem());
                info.setTitle(editTextString);
                // The title is stored in the database and then the pages and tabs are rebuilt to
                // show it.
                LauncherModel.updateItemInDatabase(mLauncher, info);
                notifyDatChanged();
                exitEditName();
            }
        });

        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialogBuilder.setCancelable(true);
                exitEditName();
            }
        });

        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    public void setDragController(DragController dragController) {
        mDragController = dragController;
    }

    void setFolderIcon(FolderIcon icon) {
        mFolderIcon = icon;
    }

    /**
     * Ignores a folder that is already listed, so each folder gets exactly one page.
     */
    public void addFolderInfo(FolderInfo info) {
        if (!folderInfoList.contains(info))
            folderInfoList.add(info);
    }

    public void removeFolderInfo(FolderInfo info) {
        folderInfoList.remove(info);
    }

    public ArrayList<ShortcutInfo> getVisibleApps() {
        return mVisibleAppList;
    }

    /**
     * Builds the grid's source list: hidden apps (isHidden above zero) are skipped and every other
     * app becomes a 1x1 shortcut.
     */
    public void setApps(ArrayList<ApplicationInfo> apps) {
        mVisibleAppList = new ArrayList<ShortcutInfo>();

        for (ApplicationInfo applicationInfo : apps) {
            if (applicationInfo.isHidden > 0)
                continue;

            if (applicationInfo instanceof ApplicationInfo) {
                ShortcutInfo info = applicationInfo.makeShortcut(getContext());
                info.spanX = 1;
                info.spanY = 1;
                mVisibleAppList.add(info);
            }
        }
    }

    /**
     * Wires the add-apps screen for the given app list: a fresh grid adapter, Cancel and Done
     * buttons, and tap handling. The tapped entry is taken from this same list, so the list must
     * match what the adapter shows.
     */
    public void setHiddenView(ArrayList<ShortcutInfo> apps) {
        headingView = (TextView) findViewById(R.id.folder_title);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        moreAppsAdapter = new FolderAppListAdapter(mLauncher, R.layout.installed_list_item, apps, false);
        Button button = (Button) findViewById(R.id.hide_button1);
        button.setText("Cancel");
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel drops pending removals; onHidePager(false) then clears every selection
                // and the Launcher's added list, so nothing is written.
                if (removedFromFolder != null)
                    removedFromFolder.clear();
                onPagerHideListener.onHidePager(false);
            }
        });

        Button button1 = (Button) findViewById(R.id.hide_button2);
        button1.setText("Done");

        button1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Additions come first: each picked entry is unticked, and a copy is added only
                // when the folder lacks it, so the shared picker entries are not placed in the
                // folder themselves.
                if (isUpdated) {
                    progressBar.setVisibility(View.VISIBLE);

                    FolderInfo folder = folderInfoList.get(folderPosition);
                    for (ShortcutInfo info : mLauncher.getAddedApps()) {
                        info.setisSelected(false);
                        // a copy of the picked entry, which every folder's picker shares
                        if (!folder.contains(info))
                            folder.add(info.copy());
                    }

                    // Deletes every folder item whose package matches a removed entry, ignoring
                    // case. For example, with contents A, B, A' where A and A' share a package,
                    // removing A leaves B at index 0; i drops back to 0, so B is checked next and
                    // A' is still reached.
                    for (ShortcutInfo info : removedFromFolder) {
                        for (int i = 0; i < folder.contents.size(); i++) {
                            if (info.getPackageName().equalsIgnoreCase(folder.contents.get(i).getPackageName())) {
                                LauncherModel.deleteItemFromDatabase(mLauncher, folder.contents.get(i));
                                folderInfoList.get(folderPosition).remove(folder.contents.get(i));
                                // the next entry has moved to i
                                i--;
                            }
                        }
                    }

                    // Pages are rebuilt to show the new contents before the screen closes, and the
                    // update flag is reset for the next session.
                    notifyDatChanged();
                    isUpdated = false;
                }
                onPagerHideListener.onHidePager(false);
            }
        });

        GridView gridview = (GridView) findViewById(R.id.app_grid);
        gridview.setAdapter(moreAppsAdapter);
        // A tap flips the entry's selection: a newly ticked app joins the Launcher's added list
        // and leaves the pending removals, while an unticked app leaves the added list and becomes
        // a pending removal only if some folder item has its package.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                isUpdated = true;
                ShortcutInfo info = apps.get(index);

                if (info.updateSelection()) {
                    mLauncher.addApps(info);
                    removedFromFolder.remove(info);
                } else {
                    mLauncher.removeApps(info);
                    FolderInfo folder = folderInfoList.get(folderPosition);
                    for (int i = 0; i < folder.contents.size(); i++) {
                        if (info.getPackageName().equalsIgnoreCase(folder.contents.get(i).getPackageName())) {
                            if (!removedFromFolder.contains(info))
                                removedFromFolder.add(info);
                        }
                    }
                }

                // Detaching the folder keeps getView from ticking folder members again, so the tap
                // just made stays visible after the refresh.
                moreAppsAdapter.setFolder(null);
                moreAppsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows the add-apps layout with a zoom from the folder icon passed through setView, and hides
     * the pager and tabs.
     */
    public void showAnimIn() {
        addAppsLayout.setVisibility(View.VISIBLE);
        mLauncher.zoomIconToFolder(iconView, addAppsLayout, false);
        viewPager.setVisibility(GONE);
        pagerstrip.setVisibility(View.GONE);
    }

    /**
     * Reverses showAnimIn; the progress bar exists only once setHiddenView has run, hence the null
     * check.
     */
    public void showAnimOut() {
        viewPager.setVisibility(View.VISIBLE);
        pagerstrip.setVisibility(View.VISIBLE);
        mLauncher.zoomOutAnimation(iconView, addAppsLayout);
        if (progressBar != null)
            progressBar.setVisibility(GONE);
    }

    public void exitEditName() {
        pagerstrip.setVisibility(View.VISIBLE);
        isEditingName = false;
    }

    public void setMoreAppIcon(FolderSelectedFragment fragment){
        if(fastBitmapDrawable != null)
            fragment.setmoreAppsIcon(fastBitmapDrawable);
        else {
            setFastBitmapDrawable();
            fragment.setmoreAppsIcon(fastBitmapDrawable);
        }
    }

    /**
     * Callback given to every page fragment. selectPosition and setView are expected before
     * onHidePager(true), since that path reads folderPosition and the zoom uses iconView.
     */
    OnPagerHideListener onPagerHideListener = new OnPagerHideListener() {
        @SuppressLint("NewApi")
        @Override
        public void onHidePager(boolean isHide) {
            // Opening: attaching the folder makes the adapter tick and register that folder's
            // current apps as rows are bound.
            if(isHide) {

                headingView.setText(folderInfoList.get(folderPosition).title);
                FolderInfo folder = folderInfoList.get(folderPosition);
                moreAppsAdapter.setFolder(folder);
                showAnimIn();
                moreAppsAdapter.notifyDataSetChanged();
            }else {

                // Closing: clears every visible app's tick and both pending lists, then detaches
                // the folder so the next opening starts from the folder's stored contents. It
                // reads mVisibleAppList, so setApps must have run.
                for (ShortcutInfo info : mVisibleAppList) {
                    info.setisSelected(false);
                }
                removedFromFolder.clear();
                mLauncher.addedApps.clear();

                moreAppsAdapter.setFolder(null);
                moreAppsAdapter.notifyDataSetChanged();

                showAnimOut();
            }
        }

        @Override
        public void selectPosition(int position) {
            folderPosition = position;
        }

        @Override
        public void setView(View itemView) {
            iconView =  itemView;
        }
    };

    public OnPagerHideListener getListener(){
        return onPagerHideListener;
    }

    /**
     * View Pager Adapter
     */
    class CustomPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references to the fragment last made for each page position, so the map does not
         * keep fragments alive; destroyItem drops the entry.
         */
        private SparseArray<WeakReference<FolderSelectedFragment>> mPageReferenceMap = new SparseArray<>();
        private FragmentManager mFragmentManager;
        public CustomPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
        }

        /**
         * Returns the recorded fragment for the position; getFragment creates one when none is
         * alive.
         */
        @Override
        public Fragment getItem(int position) {
            FolderSelectedFragment fragment = getFragment(position);
            if (fragment != null)
                return fragment;

            return createFragment(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            mPageReferenceMap.remove(position);
        }

        /**
         * Creates a page fragment wired to the shared listener and the add-apps icon, and records
         * it for the position.
         */
        FolderSelectedFragment createFragment(int position) {
            FolderSelectedFragment f = FolderSelectedFragment.newInstance(position);
            f.setCallback(onPagerHideListener);
            setMoreAppIcon(f);
            f.setmoreAppsIcon(fastBitmapDrawable);
            mPageReferenceMap.put(position, new WeakReference<FolderSelectedFragment>(f));
            return f;
        }

        public FolderSelectedFragment getFragment(int position) {
            WeakReference<FolderSelectedFragment> weakReference = mPageReferenceMap.get(position);
            if (weakReference != null && weakReference.get() != null)
                return weakReference.get();
            return createFragment(position);
        }

        /**
         * Records a new fragment before the base class runs; when the base class has no fragment
         * for the position it calls getItem, which returns this recorded one.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FolderSelectedFragment f = FolderSelectedFragment.newInstance(position);
            f.setCallback(onPagerHideListener);
            setMoreAppIcon(f);
            mPageReferenceMap.put(position, new WeakReference<FolderSelectedFragment>(f));
            return super.instantiateItem(container, position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            super.restoreState(state, loader);
        }

        @Override
        public int getCount() {
            return folderInfoList.size();
        }

        /**
         * Reporting every page as changed makes notifyDataSetChanged destroy and recreate all
         * pages, so renames and content changes appear.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return folderInfoList.get(position).title;
        }

    }

    /**
     * Ease-out page-settle curve f(t) = (t - 1)^5 + 1: f(0) = 0, f(1) = 1, and f(0.5) = 1 -
     * 0.03125 = 0.96875, so most of the distance is covered in the first half.
     */
    private static class ScrollInterpolator implements Interpolator {
        public ScrollInterpolator() {
        }

        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1;
        }
    }
}
