// Stand-in for the SmoothProgressBar imported as com.example.smoothprogressbar.SmoothProgressBar:
// it hands on to the served fr.castorflex.android.smoothprogressbar.SmoothProgressBar.
package com.example.smoothprogressbar;

import android.content.Context;
import android.util.AttributeSet;

public class SmoothProgressBar extends fr.castorflex.android.smoothprogressbar.SmoothProgressBar {

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
