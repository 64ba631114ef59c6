// Stands in for Picasso's Callback, in the form of the modified Picasso this project was written
// against (it adds onSuccess(TextView)).
package com.squareup.picasso;

import android.widget.TextView;

public interface Callback {
    /** The image is on the ImageView. */
    void onSuccess();

    void onError(Exception e);

    /** The image is on the TextView, as its top compound drawable. */
    void onSuccess(TextView textView);
}
