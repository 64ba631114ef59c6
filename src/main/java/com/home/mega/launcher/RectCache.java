/*
 * A Rect cache whose initialValue supplies a new empty Rect instead of null.
 */
package com.home.mega.launcher;

import android.graphics.Rect;

class RectCache extends WeakReferenceThreadLocal<Rect> {
    @Override
    protected Rect initialValue() { return new Rect(); }
}
