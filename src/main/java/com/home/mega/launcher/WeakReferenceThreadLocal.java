/*
 * Keeps one value per thread behind a WeakReference. get builds a new value with initialValue when
 * the thread has none or its old value was collected, and stores it for that thread.
 */
package com.home.mega.launcher;

import java.lang.ref.WeakReference;

/**
 * A value per thread, held weakly: it is made again by initialValue once it is collected.
 */
abstract class WeakReferenceThreadLocal<T> {
    private final ThreadLocal<WeakReference<T>> mThreadLocal = new ThreadLocal<WeakReference<T>>();

    protected abstract T initialValue();

    public void set(T value) {
        mThreadLocal.set(new WeakReference<T>(value));
    }

    public T get() {
        WeakReference<T> reference = mThreadLocal.get();
        T value = reference == null ? null : reference.get();
        if (value == null) {
            // The stored value is held only weakly, so it lasts only while a caller keeps it. If
            // initialValue returns null, every later get calls it again.
            value = initialValue();
            set(value);
        }
        return value;
    }
}
