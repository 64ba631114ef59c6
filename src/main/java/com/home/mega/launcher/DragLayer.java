/*
 * Acts as the root layer that every touch reaches first: interception and touch handling go to the
 * DragController before the FrameLayout's own handling, and DragViews are added here as children.
 * It also converts view positions into its own coordinates for the drop-target hit tests.
 */
package com.home.mega.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The launcher's root view: it hands touches to the DragController and shows the dragged picture
 * above everything else.
 */
public class DragLayer extends FrameLayout {
    private DragController mDragController;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setDragController(DragController controller) {
        mDragController = controller;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // setDragController must have been called before the first touch, or this throws a
        // NullPointerException.
        return mDragController.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The controller consumes every event while a drag runs; otherwise the FrameLayout handles
        // the event.
        return mDragController.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    /** Where the view's top left corner is, in this layer's coordinates. */
    public void getLocationInDragLayer(View view, int[] loc) {
        int[] mine = new int[2];
        getLocationInWindow(mine);
        view.getLocationInWindow(loc);
        // Both positions are in window coordinates, so the difference is the view's place in this
        // layer: a view at y 300 in a layer at y 80 gives 220.
        loc[0] -= mine[0];
        loc[1] -= mine[1];
    }

    /** Ends the drag picture's flight on the view that takes its place. */
    public void animateViewIntoPosition(DragView dragView, View child) {
        // The picture is removed at once, with no animation, and the view it stood for becomes
        // visible.
        dragView.remove();
        child.setVisibility(View.VISIBLE);
    }
}
