/*
 * Gives screens three usage-event hooks that each write one info line to the log under a single
 * tag. Nothing is sent elsewhere.
 */
package com.home.mega.launcher;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Application base with the usage events the screens report. No analytics service is bound, so the
 * events go to the log.
 */
public class UtilApplication extends Application {
    private static final String TAG = "Launchers.Analytics";

    public void logEvent(Context context, String event) {
        Log.i(TAG, "event " + event);
    }

    public void logStartEventSession(String session) {
        Log.i(TAG, "start " + session);
    }

    public void logStopEventSession(String session, Map<String, String> properties) {
        // The properties map is printed through its toString, so null prints as "null".
        Log.i(TAG, "stop " + session + " " + properties);
    }
}
