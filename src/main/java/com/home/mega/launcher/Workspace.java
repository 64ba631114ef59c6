/*
 * The home screen: a PagedView whose pages are CellLayouts. setup registers it with the
 * DragController and restores the page count, transition effect and start page from preferences;
 * adding or removing a page saves the count again. A drag from here snapshots the view and hides
 * it, acceptDrop checks that the target cells on the current page are free, onDrop places the
 * moved view or a new shortcut and writes its position, and onDropCompleted shows the view again.
 * A steep upward swipe is taken out of the page touch flow and opens the drawer.
 */
package com.home.mega.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.home.mega.launcher.settings.HomeScreenSetFrag;

/**
 * The home screen: pages of CellLayout that hold the items. Items are dragged around it, dropped on
 * free cells and saved where they land.
 */
public class Workspace extends PagedView implements DropTarget, DragSource, DragScroller {
    /** Preference of the page the launcher opens on, counted from 1. */
    public static final String WORKSPACE_DEFAULT_SCREEN = "Workspace_DefaultScreen";
    /** Preference of the number of pages. */
    static final String SCREEN_COUNT = "Workspace_ScreenCount";
    private static final int DEFAULT_SCREEN_COUNT = 3;

    private Launcher mLauncher;
    /** The workspace view being dragged, hidden while its picture moves. */
    private View mDragChild;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setup(Launcher launcher, DragController dragController) {
        mLauncher = launcher;
        dragController.addDropTarget(this);
        dragController.setDragScroller(this);
        SharedPreferences prefs = launcher.getSharedPrefs();
        // There is always at least one page, even if the stored count is zero or negative. Pages
        // are only added here, never removed.
        int count = Math.max(1, prefs.getInt(SCREEN_COUNT, DEFAULT_SCREEN_COUNT));
        while (getChildCount() < count) {
            addScreen();
        }
        setTransitionEffect(prefs.getString(HomeScreenSetFrag.TRANSITITON_EFFECT,
                launcher.getString(R.string.default_workspace_anim)), false);
        // The preference counts from 1 and setCurrentPage clamps, so the default 1 opens page 0
        // and a value beyond the count opens the last page.
        setCurrentPage(prefs.getInt(WORKSPACE_DEFAULT_SCREEN, 1) - 1);
    }

    CellLayout addScreen() {
        CellLayout screen = (CellLayout) LayoutInflater.from(getContext()).inflate(R.layout.workspace_screen, this, false);
        addView(screen);
        return screen;
    }

    public CellLayout getScreen(int index) {
        return (CellLayout) getChildAt(index);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // a long press on an empty place of the page opens the menu
        child.setOnLongClickListener(mLauncher);
        saveScreenCount();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        saveScreenCount();
    }

    private void saveScreenCount() {
        // Before setup mLauncher is null, so the count is not saved for pages added then.
        if (mLauncher != null) {
            mLauncher.getSharedPrefs().edit().putInt(SCREEN_COUNT, getChildCount()).apply();
        }
    }

    /** Puts the item's view on the page, adding pages up to it. */
    public void addInScreen(View child, long container, int screen, int x, int y, int spanX, int spanY) {
        // For example, screen 4 with 3 pages adds pages 3 and 4 before placing the view.
        while (getChildCount() <= screen) {
            addScreen();
        }
        getScreen(screen).addViewToCell(child, x, y, spanX, spanY);
    }

    /** Saves the page's index as the screen of every item on it. */
    public void updateScreenLocationInDatabase(CellLayout layout) {
        int screen = indexOfChild(layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            ItemInfo info = (ItemInfo) layout.getChildAt(i).getTag();
            LauncherModel.addOrMoveItemInDatabase(mLauncher, info, info.container, screen, info.cellX, info.cellY);
        }
    }

    /** The drag picture is made from the view itself when the drag begins. */
    public void onDragStartedWithItem(View v) {
    }

    /** Starts dragging the view's item; a view of this workspace stays hidden until it lands. */
    public void beginDragShared(View child, DragSource source) {
        // The bitmap is at least 1 by 1, because Bitmap.createBitmap throws for a zero width or
        // height, as an unlaid-out view has.
        Bitmap b = Bitmap.createBitmap(Math.max(1, child.getWidth()), Math.max(1, child.getHeight()), Bitmap.Config.ARGB_8888);
        child.draw(new Canvas(b));
        int[] loc = new int[2];
        mLauncher.getDragLayer().getLocationInDragLayer(child, loc);
        // Only views from this workspace are hidden and kept in mDragChild; for drags from
        // elsewhere it stays null, which onDrop takes as a call to build a new view.
        if (source == this) {
            mDragChild = child;
            child.setVisibility(INVISIBLE);
        }
        mLauncher.getDragController().startDrag(b, loc[0], loc[1], source, child.getTag());
    }

    /** The cell under the drop point on the current page. */
    private int[] dropCell(DragObject d) {
        int[] loc = new int[2];
        CellLayout layout = getScreen(mCurrentPage);
        mLauncher.getDragLayer().getLocationInDragLayer(layout, loc);
        // Turns the drop point from drag-layer coordinates into ones relative to the current page.
        return layout.pointToCell(d.x - loc[0], d.y - loc[1]);
    }

    public boolean isDropEnabled() {
        return true;
    }

    public boolean acceptDrop(DragObject d) {
        ItemInfo item = (ItemInfo) d.dragInfo;
        int[] cell = dropCell(d);
        // The hidden dragged view is passed along, and is null when the drag came from elsewhere.
        return getScreen(mCurrentPage).isVacant(cell[0], cell[1], item.spanX, item.spanY, mDragChild);
    }

    public void onDrop(DragObject d) {
        int[] cell = dropCell(d);
        View view = mDragChild;
        ItemInfo item = (ItemInfo) d.dragInfo;
        if (view == null) {
            // An app from the drawer is turned into a new shortcut; any other item dragged in from
            // outside must already be a ShortcutInfo, or the cast throws ClassCastException.
            ShortcutInfo shortcut = item instanceof ApplicationInfo
                    ? ((ApplicationInfo) item).makeShortcut(mLauncher) : (ShortcutInfo) item;
            view = mLauncher.createShortcut(R.layout.workspace_application, getScreen(mCurrentPage), shortcut);
            item = shortcut;
        } else {
            ((CellLayout) view.getParent()).removeView(view);
        }
        addInScreen(view, LauncherSettings.Favorites.CONTAINER_DESKTOP, mCurrentPage, cell[0], cell[1], item.spanX, item.spanY);
        view.setVisibility(VISIBLE);
        // The item is saved in the desktop container at the page and cell it landed on, wherever
        // it came from.
        LauncherModel.addOrMoveItemInDatabase(mLauncher, item, LauncherSettings.Favorites.CONTAINER_DESKTOP,
                mCurrentPage, cell[0], cell[1]);
    }

    public void onDropCompleted(View target, DragObject d, boolean isFlingToDelete, boolean success) {
        if (mDragChild != null) {
            // Also restores the view when the drop went to another target or failed, and clears
            // mDragChild for the next drag.
            mDragChild.setVisibility(VISIBLE);
            mDragChild = null;
        }
    }

    public void onDragEnter(DragObject d) {
    }

    public void onDragOver(DragObject d) {
    }

    public void onDragExit(DragObject d) {
    }

    /** Only an in-launcher widget is deleted by a throw. */
    public void onFlingToDelete(DragObject d, int x, int y, PointF vec) {
        // The cast relies on supportsFlingToDelete, which is true only while a KiteWidgetInfo from
        // this workspace is being dragged.
        mLauncher.removeMegaWidget((KiteWidgetInfo) d.dragInfo);
    }

    public void onFlingToDeleteCompleted() {
    }

    public boolean supportsFlingToDelete() {
        return mDragChild != null && mDragChild.getTag() instanceof KiteWidgetInfo;
    }

    public DropTarget getDropTargetDelegate(DragObject d) {
        return null;
    }

    public void getLocationInDragLayer(int[] loc) {
        mLauncher.getDragLayer().getLocationInDragLayer(this, loc);
    }

    /** Where the touch went down, and whether it has become the swipe that opens the drawer. */
    private float mSwipeX, mSwipeY;
    private boolean mSwiped;

    /** A swipe up, more up than sideways, opens the drawer; the pages get a cancel instead. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mSwipeX = ev.getX();
            mSwipeY = ev.getY();
            mSwiped = false;
        } else if (mSwiped) {
            // Once the swipe has fired, the rest of the gesture is swallowed until the next down.
            return true;
        } else if (mSwipeY - ev.getY() > getHeight() / 4 && mSwipeY - ev.getY() > Math.abs(ev.getX() - mSwipeX)) {
            mSwiped = true;
            // The event is changed to a cancel and sent down, so the pager and pages drop the
            // gesture, including any pending long press, before the drawer opens.
            ev.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(ev);
            mLauncher.mDrawerSlide.showAppDrawer();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Both scroll-area calls accept without acting; paging during a drag is done by scrollLeft and
     * scrollRight.
     */
    public boolean onEnterScrollArea(int x, int y, int direction) {
        return true;
    }

    public boolean onExitScrollArea() {
        return true;
    }

    public void scrollLeft() {
        // snapToPage clamps, so scrolling past the first or last page stays where it is.
        snapToPage(mCurrentPage - 1);
    }

    public void scrollRight() {
        snapToPage(mCurrentPage + 1);
    }
}
