/*
 * Per-thread bitmap slot whose initial value is null, so callers must create the bitmap
 * themselves.
 */
package com.home.mega.launcher;

import android.graphics.Bitmap;

class BitmapCache extends WeakReferenceThreadLocal<Bitmap> {
    BitmapCache() {
    }

    @Override // com.home.mega.launcher.WeakReferenceThreadLocal
    protected Bitmap initialValue() {
        return null;
    }
}
