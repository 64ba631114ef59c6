/*
 * Declares what a view must offer to take part in a drag. It says whether it accepts drops now and
 * gets enter, over, exit and drop callbacks that each carry a DragObject describing the dragged
 * item and its source. It also has a fling-to-delete path that receives the fling's vector, and
 * gives its bounds and position so the drag code can find the target under the touch.
 */
package com.home.mega.launcher;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * A place where a dragged item can be dropped.
 */
public interface DropTarget {

    class DragObject {
        /** Where the touch is, in the drag layer's coordinates. */
        public int x;
        public int y;
        public DragView dragView;
        public Object dragInfo;
        public DragSource dragSource;
        /** Set by a drop target that animates the drag view away itself. */
        public boolean deferDragViewCleanupPostAnimation = true;
    }

    boolean isDropEnabled();

    void onDrop(DragObject dragObject);

    void onDragEnter(DragObject dragObject);

    void onDragOver(DragObject dragObject);

    void onDragExit(DragObject dragObject);

    void onFlingToDelete(DragObject dragObject, int x, int y, PointF vec);

    boolean acceptDrop(DragObject dragObject);

    /** A target inside this one that takes the drop instead, or null. */
    DropTarget getDropTargetDelegate(DragObject dragObject);

    void getHitRect(Rect outRect);

    int getLeft();

    int getTop();

    void getLocationInDragLayer(int[] loc);
}
