/*
 * Runs a listener once after a delay by posting itself on a Handler; setting the alarm again
 * replaces any pending run, and alarmPending stays true from setAlarm until the run or a cancel.
 */
package com.home.mega.launcher;

import android.os.Handler;

/**
 * A one-shot timer on the main thread that calls its OnAlarmListener.
 */
public class Alarm implements Runnable {
    private final Handler mHandler = new Handler();
    private OnAlarmListener mAlarmListener;
    private boolean mAlarmPending;

    void setOnAlarmListener(OnAlarmListener alarmListener) {
        mAlarmListener = alarmListener;
    }

    public void setAlarm(long millisecondsInFuture) {
        cancelAlarm();
        mAlarmPending = true;
        mHandler.postDelayed(this, millisecondsInFuture);
    }

    public void cancelAlarm() {
        mHandler.removeCallbacks(this);
        mAlarmPending = false;
    }

    public boolean alarmPending() {
        return mAlarmPending;
    }

    public void run() {
        // Cleared before the listener is called, so the listener can set the alarm again from
        // inside onAlarm.
        mAlarmPending = false;
        if (mAlarmListener != null) {
            mAlarmListener.onAlarm(this);
        }
    }
}
