package com.home.mega.launcher;

/**
 * Implement this interface to receive alarm callbacks.
 */
interface OnAlarmListener {
    /**
     * This method is invoked when the alarm goes off.
     * @param alarm The Alarm that has gone off.
     */
    void onAlarm(Alarm alarm);
}
