/*
 * A Paint cache whose initialValue is null, so the first lookup yields no Paint.
 */
package com.home.mega.launcher;

import android.graphics.Paint;

class PaintCache extends WeakReferenceThreadLocal<Paint> {
    @Override
    protected Paint initialValue() { return null; }
}
