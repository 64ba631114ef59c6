package com.squareup.picasso;

import android.content.ComponentName;
import android.graphics.Bitmap;

/**
 * This is a field holder with no behaviour, and its protected fields are reachable from this
 * package and its subclasses.
 */
public class BaseIconApp {

    /**
     * The application name.
     */
    protected CharSequence label;

    /**
     * The application icon.
     */
    protected Bitmap icon;
    public int icondrawable;
    /**
     * Component of the app.
     */
    protected ComponentName componentName =  null;
}
