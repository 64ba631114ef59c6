// Stands in for Picasso's Request: what one load asks for, either an app icon (intent) or an image
// URL.
package com.squareup.picasso;

import android.content.ComponentName;
import android.content.Intent;

public final class Request {
    final Intent intent;
    final String url;
    final int errorResId;
    final boolean showBase;
    /** The memory-cache key: the component and showBase, or the URL. */
    final String key;

    Request(Intent intent, int errorResId, boolean showBase) {
        this.intent = intent;
        this.url = null;
        this.errorResId = errorResId;
        this.showBase = showBase;
        ComponentName component = intent.getComponent();
        key = component != null ? key(component, showBase) : intent.toUri(0) + "\n" + showBase;
    }

    Request(String url) {
        this.intent = null;
        this.url = url;
        this.errorResId = 0;
        this.showBase = false;
        key = url;
    }

    static String key(ComponentName component, boolean showBase) {
        return component.flattenToString() + "\n" + showBase;
    }
}
