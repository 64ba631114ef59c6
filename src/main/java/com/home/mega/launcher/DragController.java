/*
 * Drives a drag from start to drop: startDrag places a DragView at the last touch, the DragLayer
 * passes every touch event here, and moves update the picture, the drop target under the finger
 * and the edge-scroll alarm. On release the item is either flung to delete or dropped on the
 * target under the finger, and endDrag always ends by telling the source how the drag ended.
 * mDragObject is the one shared state, and it is non-null exactly while a drag runs.
 */
package com.home.mega.launcher;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;

/**
 * Moves a dragged item's picture with the finger over the drag layer, scrolls the pages when the
 * finger rests at an edge, and hands the item to the drop target under the finger when it is
 * lifted.
 */
public class DragController implements OnAlarmListener {
    /**
     * Milliseconds the finger must stay in an edge zone before a page scroll.
     */
    private static final int SCROLL_DELAY = 500;
    /** The upward speed, in dp a second, of a throw that deletes the dragged item. */
    private static final int FLING_TO_DELETE_VELOCITY = 1500;

    private final Launcher mLauncher;
    /**
     * Checked from the last added to the first, so a later target wins where targets overlap.
     */
    private final ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();
    private final Alarm mScrollAlarm = new Alarm();
    private DragScroller mDragScroller;
    private DropTarget.DragObject mDragObject;
    private DropTarget mLastDropTarget;
    /**
     * Recorded on every intercepted touch, even when no drag runs, so startDrag knows where the
     * finger is.
     */
    private int mMotionX, mMotionY;
    private boolean mScrollLeft;
    private VelocityTracker mVelocityTracker;

    public DragController(Launcher launcher) {
        mLauncher = launcher;
        mScrollAlarm.setOnAlarmListener(this);
    }

    public void setDragScroller(DragScroller scroller) {
        mDragScroller = scroller;
    }

    public void addDropTarget(DropTarget target) {
        mDropTargets.add(target);
    }

    public void removeDropTarget(DropTarget target) {
        mDropTargets.remove(target);
    }

    public boolean isDragging() {
        return mDragObject != null;
    }

    /**
     * Starts dragging dragInfo with its picture b, whose top left corner is at left, top in the
     * drag layer.
     */
    public void startDrag(Bitmap b, int left, int top, DragSource source, Object dragInfo) {
        mDragObject = new DropTarget.DragObject();
        mDragObject.dragSource = source;
        mDragObject.dragInfo = dragInfo;
        mDragObject.x = mMotionX;
        mDragObject.y = mMotionY;
        // The registration point is the touch minus the picture's corner: touch 300,500 with the
        // corner at 260,450 puts the finger at 40,50 on the bitmap.
        mDragObject.dragView = new DragView(mLauncher, b, mMotionX - left, mMotionY - top);
        mDragObject.dragView.show(mLauncher.getDragLayer(), mMotionX, mMotionY);
        mLastDropTarget = null;
        mVelocityTracker = VelocityTracker.obtain();
    }

    /** Every touch of the drag layer passes here; while dragging the layer keeps the events. */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mMotionX = (int) ev.getX();
        mMotionY = (int) ev.getY();
        // Returning true while dragging makes the DragLayer take the events, so they arrive at
        // onTouchEvent.
        return isDragging();
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return false;
        }
        mMotionX = (int) ev.getX();
        mMotionY = (int) ev.getY();
        // Every event of the drag is fed in, so the speed at release reflects the last moves.
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(mMotionX, mMotionY);
                break;
            case MotionEvent.ACTION_UP:
                moveTo(mMotionX, mMotionY);
                // 1000 makes the velocity pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000);
                if (mDragObject.dragSource.supportsFlingToDelete() && mVelocityTracker.getYVelocity()
                        < -FLING_TO_DELETE_VELOCITY * mLauncher.getResources().getDisplayMetrics().density) {
                    flingToDelete();
                } else {
                    drop();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
        }
        return true;
    }

    private void moveTo(int x, int y) {
        mDragObject.x = x;
        mDragObject.y = y;
        mDragObject.dragView.move(x, y);
        DropTarget target = findDropTarget(x, y);
        // The old target hears onDragExit before the new one hears onDragEnter; while the target
        // stays the same, it gets onDragOver.
        if (target != mLastDropTarget) {
            if (mLastDropTarget != null) {
                mLastDropTarget.onDragExit(mDragObject);
            }
            if (target != null) {
                target.onDragEnter(mDragObject);
            }
            mLastDropTarget = target;
        } else if (target != null) {
            target.onDragOver(mDragObject);
        }
        // Each edge zone is a tenth of the layer's width: at 1080 px, x < 108 counts as left and x
        // > 972 as right.
        int scrollZone = mLauncher.getDragLayer().getWidth() / 10;
        boolean inLeftZone = x < scrollZone;
        boolean inRightZone = x > mLauncher.getDragLayer().getWidth() - scrollZone;
        if (mDragScroller != null && (inLeftZone || inRightZone)) {
            // A pending alarm is not restarted, so moving inside the zone does not postpone the
            // scroll; once it has fired, the next move in the zone arms it again, and leaving both
            // zones cancels it.
            if (!mScrollAlarm.alarmPending()) {
                mScrollLeft = inLeftZone;
                mScrollAlarm.setAlarm(SCROLL_DELAY);
            }
        } else {
            mScrollAlarm.cancelAlarm();
        }
    }

    public void onAlarm(Alarm alarm) {
        // Nothing scrolls if the drag has already ended when the alarm runs.
        if (!isDragging()) {
            return;
        }
        if (mScrollLeft) {
            mDragScroller.scrollLeft();
        } else {
            mDragScroller.scrollRight();
        }
    }

    private DropTarget findDropTarget(int x, int y) {
        Rect r = new Rect();
        int[] loc = new int[2];
        for (int i = mDropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = mDropTargets.get(i);
            if (!target.isDropEnabled()) {
                continue;
            }
            target.getHitRect(r);
            target.getLocationInDragLayer(loc);
            // The hit rectangle is in the parent's coordinates; removing left and top and adding
            // the target's place in the drag layer moves it into drag-layer coordinates. For
            // example, with top 100 and a drag-layer y of 180, it is shifted down by 80.
            r.offset(loc[0] - target.getLeft(), loc[1] - target.getTop());
            if (r.contains(x, y)) {
                // A target may pass the drop on to a delegate, and the delegate then receives all
                // the drag calls.
                DropTarget delegate = target.getDropTargetDelegate(mDragObject);
                return delegate != null ? delegate : target;
            }
        }
        return null;
    }

    private void drop() {
        DropTarget target = findDropTarget(mDragObject.x, mDragObject.y);
        boolean accepted = false;
        if (target != null) {
            // The target hears onDragExit before it is asked to accept the drop, as when the
            // finger leaves it.
            target.onDragExit(mDragObject);
            if (target.acceptDrop(mDragObject)) {
                target.onDrop(mDragObject);
                accepted = true;
            }
        }
        // The drag ends whether or not a target was found or accepted the drop.
        endDrag(target, accepted);
    }

    /** A throw upwards: the workspace deletes the item, and its source hears of it. */
    private void flingToDelete() {
        DropTarget target = mLauncher.getWorkspace();
        DragSource source = mDragObject.dragSource;
        target.onFlingToDelete(mDragObject, mMotionX, mMotionY,
                new PointF(mVelocityTracker.getXVelocity(), mVelocityTracker.getYVelocity()));
        // A throw always counts as a successful drop on the workspace; the source hears
        // onFlingToDeleteCompleted only after endDrag has told it the drop completed.
        endDrag(target, true);
        source.onFlingToDeleteCompleted();
    }

    public void cancelDrag() {
        if (isDragging()) {
            if (mLastDropTarget != null) {
                mLastDropTarget.onDragExit(mDragObject);
            }
            endDrag(null, false);
        }
    }

    private void endDrag(DropTarget target, boolean success) {
        DropTarget.DragObject dragObject = mDragObject;
        // Cleared first, so isDragging is already false during the callbacks below.
        mDragObject = null;
        mScrollAlarm.cancelAlarm();
        dragObject.dragView.remove();
        // The target is null when the drag was cancelled or no target was found; this call always
        // passes false for isFlingToDelete.
        dragObject.dragSource.onDropCompleted((View) target, dragObject, false, success);
    }
}
