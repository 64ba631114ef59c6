/*
 * Draws the dragged bitmap at its own size as a child of the drag layer, offset so that the
 * registration point stays under the finger. show adds it, move sets translations on every touch
 * move, and remove takes it out again.
 */
package com.home.mega.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The picture of the dragged item, moved across the drag layer under the finger.
 */
public class DragView extends View {
    private final Bitmap mBitmap;
    private final int mRegistrationX;
    private final int mRegistrationY;
    /**
     * Set on the first draw, so callers can tell whether the picture has appeared on screen.
     */
    private boolean mHasDrawn;

    /** registrationX/Y: where the finger touches the bitmap. */
    public DragView(Context context, Bitmap bitmap, int registrationX, int registrationY) {
        super(context);
        mBitmap = bitmap;
        mRegistrationX = registrationX;
        mRegistrationY = registrationY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always measured at the bitmap's size, whatever the parent asks for.
        setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mHasDrawn = true;
        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    public boolean hasDrawn() {
        return mHasDrawn;
    }

    /** Shows the view in the drag layer with the touch point at x, y. */
    void show(DragLayer dragLayer, int x, int y) {
        // Placed at the layer's origin and then moved by translation, so a move needs no new
        // layout.
        dragLayer.addView(this, new DragLayer.LayoutParams(mBitmap.getWidth(), mBitmap.getHeight()));
        move(x, y);
    }

    void move(int x, int y) {
        // Offsetting by the registration point keeps the grabbed spot under the finger: a finger
        // at 300,500 with registration 40,50 puts the corner at 260,450.
        setTranslationX(x - mRegistrationX);
        setTranslationY(y - mRegistrationY);
    }

    void remove() {
        // Does nothing if the view is not attached, so calling remove twice is harmless.
        if (getParent() != null) {
            ((DragLayer) getParent()).removeView(this);
        }
    }
}
