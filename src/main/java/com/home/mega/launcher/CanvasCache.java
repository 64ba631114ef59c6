package com.home.mega.launcher;

import android.graphics.Canvas;

/**
 * Gives each thread its own Canvas, created when none is held.
 */
class CanvasCache extends WeakReferenceThreadLocal<Canvas> {
    CanvasCache() {
    }

    @Override // com.home.mega.launcher.WeakReferenceThreadLocal
    protected Canvas initialValue() {
        return new Canvas();
    }
}
