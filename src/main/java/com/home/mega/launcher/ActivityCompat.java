/*
 * Starts an activity from the given activity and logs both first. The options bundle reaches the
 * platform only on API 16 and above; on older devices it is dropped and a plain start is used.
 */
package com.home.mega.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

@SuppressLint({"NewApi"})
public class ActivityCompat {
    public static void startActivity(Activity context, Intent intent, Bundle bundle) {
        Log.d("Search.ActivityCompat", "activity: " + context);
        Log.d("Search.ActivityCompat", "intent: " + intent);
        // Activity options bundles are only supported from API 16 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            context.startActivity(intent, bundle);
        } else {
            context.startActivity(intent);
        }
    }
}
