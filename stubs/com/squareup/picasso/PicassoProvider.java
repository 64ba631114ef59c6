// Stands in for Picasso's PicassoProvider: here it only holds the context Picasso.with() is built
// from (IconCache sets it).
package com.squareup.picasso;

import android.content.Context;

/**
 * This is a plain class here, while Picasso's PicassoProvider is a ContentProvider that captures
 * the context itself when the app starts.
 */
public class PicassoProvider {
    public static Context context;
}
