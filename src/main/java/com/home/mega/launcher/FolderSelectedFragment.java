/*
 * Shows the contents of one folder, chosen by section number from the list shared with
 * FolderOpenLayout, as a grid of shortcut cells followed by one "Add Apps" cell. newInstance
 * copies the static drag controller and folder icon from FolderOpenLayout, and onActivityCreated
 * calls setup, which builds a FolderItemAdapter for the chosen folder. The adapter draws the
 * cells, launches shortcuts on click and starts a drag on long click. The drag state recorded in
 * onLongClick is read by onDrop and onDropCompleted, which remove the dragged item and swap the
 * folder for its last child when too few remain.
 */
package com.home.mega.launcher;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.home.mega.launcher.search.SearchActivity;
import com.home.mega.launcher.settings.HomeScreenSetFrag;
import com.home.mega.launcher.settings.IconSetFrag;

import java.util.ArrayList;

public class FolderSelectedFragment extends Fragment {
    /**
     * Bundle key for the index into folderInfoList; newInstance stores it and setup reads it.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Static, so every page shares it; each newInstance call overwrites it with FolderOpenLayout's
     * current controller.
     */
    static DragController mDragController;
    protected FolderInfo folderInfo;
    static String TAG = "Launcher.FolderSelectedFragment";
    /**
     * Icon for the Add Apps cell; kept across recreation through the saved instance state and
     * fetched lazily in getView when null.
     */
    FastBitmapDrawable fastBitmapDrawable;
    View rootView;
    /**
     * Same list object as FolderOpenLayout.folderInfoList, captured in the constructor, so changes
     * made there are seen here.
     */
    ArrayList<FolderInfo> folderInfoList;
    /**
     * Set in setup and put on the Add Apps cell as its tag, so the click handler knows which page
     * it came from.
     */
    int pagePosition;

    /**
     * Static like mDragController and also refreshed by newInstance; it is the view removed from
     * the workspace when the folder is replaced.
     */
    private static FolderIcon mFolderIcon;
    public OnPagerHideListener mPagerHideListener;

    FolderItemAdapter adapter;


    /**
     * The item dragged out of this folder; set in onLongClick and cleared when the drag ends.
     */
    private ShortcutInfo mCurrentDragInfo;
    private View mCurrentDragView;
    /**
     * Set by onCloseComplete when the folder empties during a drag; reset in onDropCompleted.
     */
    private boolean mDeleteFolderOnDropCompleted = false;
    /**
     * Set by notifyDrop during a drag; while true, onDropCompleted does not replace the folder.
     */
    private boolean mItemAddedBackToSelfViaIcon = false;
    private boolean mDragInProgress = false;
    /**
     * Set by onDrop when the dragged item comes back here, and by onAdd.
     */
    boolean mItemsInvalidated = false;


    /**
     * Example: newInstance(2) makes a page that shows folderInfoList.get(2). FolderOpenLayout's
     * drag controller and folder icon must already be set, because they are copied here when the
     * page is created.
     */
    public static FolderSelectedFragment newInstance(int sectionNumber) {
        FolderSelectedFragment fragment = new FolderSelectedFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        mDragController = FolderOpenLayout.mDragController;
        mFolderIcon = FolderOpenLayout.mFolderIcon;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

    }

    /**
     * Listener used by the Add Apps cell; if it is never set, the click handler fetches one from
     * the open folder.
     */
    public void setCallback(OnPagerHideListener pagerHideListener) {
        this.mPagerHideListener = pagerHideListener;
    }

    /**
     * Fragments are recreated through this no-argument constructor, so the shared list is captured
     * again on restore as well.
     */
    public FolderSelectedFragment() {
        folderInfoList = FolderOpenLayout.folderInfoList;
    }

    public void setmoreAppsIcon(FastBitmapDrawable moreAppsIcon) {
        this.fastBitmapDrawable = moreAppsIcon;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.folder_selected_layout, container, false);
        this.rootView = rootView;

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On recreation the Add Apps icon is restored, and the launcher is marked as folder-loaded
        // when the shared list is empty.
        if (savedInstanceState != null) {
            fastBitmapDrawable = savedInstanceState.getParcelable("fastBitmapDrawable");
            if (folderInfoList.isEmpty()) {
                ((Launcher) getContext()).setFolderLoaded(true);
            }
        }
        // setup reads getView(), so it has to run after onCreateView has returned the root view.
        setup();

    }

    /**
     * The adapter stays null when setup returned early because of a bad index.
     */
    @Override
    public void onDestroyView() {
        // setup() gives the next view a new adapter, which registers on the folder again
        if (adapter != null)
            folderInfo.removeListener(adapter);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onActivityCreated under the same key.
        outState.putParcelable("fastBitmapDrawable", this.fastBitmapDrawable);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


    }

    /**
     * Returns without an adapter when the list is null or the index is out of range; for example
     * index 3 with three folders fails the size <= index check. Otherwise the adapter gets
     * folderInfo.contents itself, not a copy.
     */
    void setup() {
        View rootView = getView();
        final int index = getArguments().getInt(ARG_SECTION_NUMBER);
        if (folderInfoList == null || index < 0 || folderInfoList.size() <= index) {
            return;
        }

        this.folderInfo = folderInfoList.get(index);
        if (folderInfo == null) return;
        pagePosition = index;
        ArrayList<ShortcutInfo> children = folderInfo.contents;
        // rootView here is the local from getView(), which shadows the field.
        final GridView gridView = rootView.findViewById(R.id.gridview);
        // The adapter constructor registers itself on folderInfo, so folderInfo must be assigned
        // before this line.
        adapter = new FolderItemAdapter(children);

        gridView.setAdapter(adapter);

    }


    /**
     * Serves both as the grid adapter and, for this one folder, as the drag source, drop target,
     * long-click handler and folder listener.
     */
    public class FolderItemAdapter extends BaseAdapter implements DragSource, DropTarget, View.OnLongClickListener, FolderInfo.FolderListener {
        /**
         * The same list as folderInfo.contents, so getCount follows items added to or removed from
         * the folder.
         */
        ArrayList<ShortcutInfo> children;
        Context context;
        LayoutInflater mLayoutInflater;
        Launcher mLauncher;
        Drawable mIconDrawable;
        Resources res;
        /**
         * Item limit from resources; isFull compares it against getCount.
         */
        private int mMaxNumItems;

        String tag = "FolderSelected";
        public boolean isScrolling = false;

        /**
         * Leaves every field unset and does not register with the folder.
         */
        public FolderItemAdapter() {

        }

        /**
         * Needs the fragment to be attached, because it uses getActivity and getResources.
         * Registers on the current folderInfo, and onDestroyView removes that registration.
         */
        public FolderItemAdapter(ArrayList<ShortcutInfo> children) {

            this.context = getActivity();
            this.children = children;
            this.mLauncher = (Launcher) this.context;
            res = getResources();
            mMaxNumItems = res.getInteger(R.integer.folder_max_num_items);
            folderInfo.addListener(this);
        }

        /**
         * Adds one cell for Add Apps; 3 children give 4 cells. A null list gives 0, so no Add Apps
         * cell is shown either.
         */
        @Override
        public int getCount() {
            if (this.children != null) {
                return this.children.size() + 1;
            }
            return 0;
        }

        /**
         * Items are not looked up through getItem or getItemId; getView works from the position
         * alone.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            mLayoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder itemHolder;
            // A recycled view that lacks a ViewHolder tag gets a new holder, so the cast below
            // only runs on a real ViewHolder.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.folder_item_layout, parent, false);
                itemHolder = new ViewHolder(convertView);
                convertView.setTag(itemHolder);
            } else {
                if (convertView.getTag() instanceof ViewHolder) {
                    itemHolder = (ViewHolder) convertView.getTag();
                } else {
                    itemHolder = new ViewHolder(convertView);
                    convertView.setTag(itemHolder);
                }
            }


            // Positions 0 to size-1 are shortcuts and position size is Add Apps; with 3 children,
            // cells 0 to 2 are apps and cell 3 is Add Apps.
            if (position < children.size()) {
                itemHolder.addIcon.setVisibility(View.GONE);
                itemHolder.textView.setVisibility(View.VISIBLE);
                // When the preference is missing, the icon base is shown.
                boolean isShowIconBase = mLauncher.getSharedPrefs().getBoolean(HomeScreenSetFrag.SHOW_ICON_BASE, true);
                children.get(position).createIcon(isShowIconBase, itemHolder.textView, mFolderIcon);
                itemHolder.textView.setText(children.get(position).title);
                itemHolder.textView.setTypeface(mLauncher.mFolderOpen.getTypeFace(), Typeface.NORMAL);
                itemHolder.textView.setTextColor(mLauncher.getSharedPrefs().getInt(IconSetFrag.APP_LABEL_COLOR, Color.WHITE));
                // The ShortcutInfo stored on the view is what both the click and long-click
                // handlers read back.
                itemHolder.textView.setTag(this.children.get(position));
                itemHolder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Object tag = view.getTag();
                        if (tag instanceof ShortcutInfo) {
                            ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
                            int[] pos = new int[2];
                            // Passes the cell's screen rectangle to the launched activity; a view
                            // at (100,200) that is 80x90 gives Rect(100,200,180,290).
                            view.getLocationOnScreen(pos);
                            shortcutInfo.intent.setSourceBounds(new Rect(pos[0], pos[1],
                                    pos[0] + view.getWidth(), pos[1] + view.getHeight()));

                            ComponentName all_apps = new ComponentName(context, SearchActivity.class);
                            // A shortcut that targets SearchActivity opens all apps instead of
                            // starting an activity.
                            if (all_apps.equals(shortcutInfo.intent.getComponent())) {
                                mLauncher.onClickAllAppsButton(view);

                            } else {
                                mLauncher.startActivitySafely(view, shortcutInfo.intent, shortcutInfo);

                            }
                        }
                    }
                });
                // A long press goes to this adapter's onLongClick, which starts the drag.
                itemHolder.textView.setOnLongClickListener(this);

            } else {
                // The last cell is the "Add Apps" button
                itemHolder.addIcon.setVisibility(View.VISIBLE);
                itemHolder.textView.setVisibility(View.GONE);
                // When no icon is set yet, this bind only fetches it; the cell shows it the next
                // time it is bound.
                if (fastBitmapDrawable != null) {
                    itemHolder.addIcon.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            fastBitmapDrawable,
                            null,
                            null
                    );
                } else {
                    fastBitmapDrawable = mLauncher.mFolderOpen.getMoreAppIcon();
                }
                itemHolder.addIcon.setText("Add Apps");
                itemHolder.addIcon.setTextColor(mLauncher.getSharedPrefs().getInt(IconSetFrag.APP_LABEL_COLOR, Color.WHITE));
                itemHolder.addIcon.setTag(pagePosition);
                itemHolder.addIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Order matters: the listener gets the clicked view, then the page index
                        // from the tag, then the request to hide the pager.
                        if (mPagerHideListener == null)
                            mPagerHideListener = mLauncher.mFolderOpen.getListener();
                        mPagerHideListener.setView(view);
                        mPagerHideListener.selectPosition((Integer) view.getTag());
                        mPagerHideListener.onHidePager(true);
                    }
                });
            }
            return convertView;
        }

        /**
         * The icon captured from the pressed cell in onLongClick.
         */
        public Drawable getDragDrawable() {
            return mIconDrawable;
        }

        /**
         * The DropTarget geometry methods below report zero and leave the passed rect and array
         * unchanged.
         */
        @Override
        public void getHitRect(Rect outRect) {

        }

        @Override
        public int getLeft() {
            return 0;
        }

        @Override
        public void getLocationInDragLayer(int[] loc) {

        }

        @Override
        public int getTop() {
            return 0;
        }

        @Override
        public DropTarget getDropTargetDelegate(DragObject d) {
            return null;
        }

        /**
         * Only has an effect during a drag started from this folder, and stops onDropCompleted
         * from replacing the folder.
         */
        public void notifyDrop() {
            if (mDragInProgress) {
                mItemAddedBackToSelfViaIcon = true;
            }
        }

        /**
         * Fling-to-delete is not offered, so the two fling callbacks below do nothing.
         */
        public boolean supportsFlingToDelete() {
            return false;
        }

        public void onFlingToDelete(DragObject d, int x, int y, PointF vec) {

        }

        public void onFlingToDeleteCompleted() {

        }

        public boolean isDropEnabled() {
            return false;
        }

        /**
         * A count of 1 or less means no children are left, since one cell is Add Apps. Without a
         * drag the folder is replaced at once; during a drag this is postponed by setting
         * mDeleteFolderOnDropCompleted.
         */
        private void onCloseComplete() {
            int count = getCount();
            if (count <= 1) {
                if (!mDragInProgress) {

                    replaceFolderWithFinalItem();

                } else if (mDragInProgress) {

                    mDeleteFolderOnDropCompleted = true;
                }
            }
        }

        public void onDragEnter(DragObject d) {

        }

        public void onDragOver(DragObject d) {

        }

        public void onDragExit(DragObject d) {

        }


        /**
         * An app is first turned into a 1x1 shortcut. If the dropped item is the one dragged out
         * of this folder, its original view is animated back, or simply shown again when the drag
         * view was never drawn. The item is then added to the folder and the open folder is
         * refreshed.
         */
        public void onDrop(DragObject d) {

            ShortcutInfo item;
            if (d.dragInfo instanceof ApplicationInfo) {
                // Make a shortcut copy of the dropped app
                item = ((ApplicationInfo) d.dragInfo).makeShortcut(getContext());
                item.spanX = 1;
                item.spanY = 1;
            } else {
                item = (ShortcutInfo) d.dragInfo;
            }

            if (item == mCurrentDragInfo) {
                ShortcutInfo info = (ShortcutInfo) mCurrentDragView.getTag();
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) mCurrentDragView.getLayoutParams();

                if (d.dragView.hasDrawn()) {
                    mLauncher.getDragLayer().animateViewIntoPosition(d.dragView, mCurrentDragView);
                } else {
                    // The drag view was never drawn, so just show the original view again.
                    d.deferDragViewCleanupPostAnimation = false;
                    mCurrentDragView.setVisibility(View.VISIBLE);
                }
                mItemsInvalidated = true;
            }
            folderInfo.add(item);

            mLauncher.mFolderOpen.notifyDatChanged();
        }

        /**
         * Accepts only item types 0 and 1, and only while the folder is not full.
         */
        public boolean acceptDrop(DragObject d) {
            final ItemInfo item = (ItemInfo) d.dragInfo;
            final int itemType = item.itemType;
            // Only item types 0 and 1 may be dropped into a folder
            return ((itemType == 0 ||
                    itemType == 1) &&
                    !isFull());
        }

        /**
         * The count includes the Add Apps cell; with a limit of 12, 11 children already give a
         * count of 12 and the folder is full.
         */
        public boolean isFull() {
            return getCount() >= mMaxNumItems;
        }


        /**
         * The runnable runs at once on the calling thread. With one child left (count 2), that
         * child is saved to the database at the folder's container, screen and cell. At count 2 or
         * less the folder is then deleted from the database, the workspace, the drop targets and
         * the launcher. The child's new view is added last, into the cell the folder used.
         */
        private void replaceFolderWithFinalItem() {

            // Add the last remaining child to the workspace in place of the folder
            Runnable onCompleteRunnable = new Runnable() {

                public void run() {
                    CellLayout cellLayout = mLauncher.getCellLayout(folderInfo.container, folderInfo.screen);
                    ShortcutInfo finalItem = null;
                    View finalChild = null;
                    // We add the child after removing the folder to prevent both from existing at the same time in the CellLayout
                    if (getCount() == 2) {
                        // With a count of 2 this is the only child.
                        finalItem = folderInfo.contents.get(0);
                        finalChild = mLauncher.createShortcut(R.layout.workspace_application, cellLayout, finalItem);
                        LauncherModel.addOrMoveItemInDatabase(mLauncher, finalItem, folderInfo.container, folderInfo.screen, folderInfo.cellX, folderInfo.cellY);
                    }

                    // Remove the folder
                    if (getCount() <= 2) {
                        LauncherModel.deleteItemFromDatabase(mLauncher, folderInfo);
                        cellLayout.removeView(mFolderIcon);
                        if (mFolderIcon instanceof DropTarget) {
                            mDragController.removeDropTarget((DropTarget) mFolderIcon);
                        }
                        mLauncher.removeFolder(folderInfo);
                    }
                    // Added only after the folder view is gone, so both never occupy the cell
                    // together.
                    if (finalChild != null) {
                        mLauncher.getWorkspace().addInScreen(finalChild, folderInfo.container, folderInfo.screen, folderInfo.cellX, folderInfo.cellY, folderInfo.spanX, folderInfo.spanY);
                    }
                }
            };
            onCompleteRunnable.run();
        }

        /**
         * On success the dragged item leaves the folder, and the folder may be replaced. On
         * failure the deferred cleanup of the drag view is turned off. In both cases the folder is
         * closed and all drag state is reset, ready for the next long press.
         */
        @Override
        public void onDropCompleted(View target, DragObject d, boolean isFlingToDelete, boolean success) {
            if (success) {
                // Remove the item from the list of children
                folderInfo.remove(mCurrentDragInfo);
                // A folder left with one item or none (the count includes the Add Apps cell) is
                // replaced, unless the item was returned through the icon.
                if (getCount() <= 2 && !mItemAddedBackToSelfViaIcon) {
                    replaceFolderWithFinalItem();
                }
                mLauncher.mFolderOpen.notifyDatChanged();

            } else {
                d.deferDragViewCleanupPostAnimation = false;
            }

            completeDragExit();
            mDeleteFolderOnDropCompleted = false;
            mDragInProgress = false;
            mItemAddedBackToSelfViaIcon = false;
            mCurrentDragInfo = null;
            mCurrentDragView = null;
        }


        /**
         * Closes the folder through the launcher and drops the references to the dragged item and
         * view.
         */
        public void completeDragExit() {

            mLauncher.closeFolder();
            mCurrentDragInfo = null;
            mCurrentDragView = null;

        }

        /**
         * Folder listener callback: saves the item with the folder's id as its container, screen 0
         * and the item's own cell.
         */
        public void onAdd(ShortcutInfo item) {
            mItemsInvalidated = true;
            LauncherModel.addOrMoveItemInDatabase(mLauncher, item, folderInfo.id, 0, item.cellX, item.cellY);
        }

        public void onRemove(ShortcutInfo item) {

        }

        public void onTitleChanged(CharSequence title) {

        }


        public void onItemsChanged() {

        }

        /**
         * Returns true without dragging while dragging is disabled, and false outside touch mode
         * so the press is not consumed. Otherwise the drag starts with this adapter as its source,
         * the drag state is recorded, and the workspace is shown.
         */
        @Override
        public boolean onLongClick(View view) {
            // Return if global dragging is not enabled
            if (!mLauncher.isDraggingEnabled()) return true;

            Object tag = view.getTag();
            if (tag instanceof ShortcutInfo) {
                ShortcutInfo info = (ShortcutInfo) tag;
                if (!view.isInTouchMode()) {
                    return false;
                }

                mLauncher.getWorkspace().onDragStartedWithItem(view);
                mLauncher.getWorkspace().beginDragShared(view, this);
                // Views tagged with a ShortcutInfo are the BubbleTextView cells set up in getView,
                // so this cast holds.
                mIconDrawable = ((BubbleTextView) view).getDrawable();
                mCurrentDragInfo = info;
                mCurrentDragView = view;
                mDragInProgress = true;
                mItemAddedBackToSelfViaIcon = false;
                mLauncher.showWorkspace(true);
            }
            return true;
        }


        /**
         * Holds both views of a cell; getView shows one of them and hides the other.
         */
        public class ViewHolder {

            final BubbleTextView textView;
            final TextView addIcon;


            public ViewHolder(View rowView) {
                this.textView = rowView.findViewById(R.id.folder_item);
                this.addIcon = rowView.findViewById(R.id.add_icon);
            }
        }
    }


}
