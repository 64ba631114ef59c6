// Stands in for Picasso's RequestCreator: the placeholder and the target of one load.
package com.squareup.picasso;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RequestCreator {
    private final Picasso picasso;
    private final Request request;
    private int placeholderResId;
    private Drawable placeholderDrawable;

    RequestCreator(Picasso picasso, Request request) {
        this.picasso = picasso;
        this.request = request;
    }

    /**
     * Neither placeholder setter checks its input, unlike Picasso's, which throws on a zero id or
     * on a second placeholder; here a set drawable wins over an id.
     */
    public RequestCreator placeholder(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public RequestCreator placeholder(Drawable placeholderDrawable) {
        this.placeholderDrawable = placeholderDrawable;
        return this;
    }

    /** Loads the image into the memory cache only. */
    public void fetch() {
        picasso.enqueue(request, null, null, null);
    }

    public void into(ImageView target) {
        into(target, null);
    }

    public void into(ImageView target, Callback callback) {
        picasso.enqueue(request, target, placeholder(target), callback);
    }

    public void into(TextView target, Callback callback) {
        picasso.enqueue(request, target, placeholder(target), callback);
    }

    @SuppressWarnings("deprecation")
    private Drawable placeholder(View target) {
        if (placeholderDrawable != null || placeholderResId == 0) return placeholderDrawable;
        return target.getResources().getDrawable(placeholderResId);
    }
}
