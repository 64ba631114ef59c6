/*
 * Callbacks through which NLService passes on single posted or removed notifications, full active
 * snapshots and its own shutdown.
 */
package com.home.mega.launcher;

import android.service.notification.StatusBarNotification;

public interface NotificationListner {
    void onNotificationPosted(StatusBarNotification sbn);
    void onNotificationRemoved(StatusBarNotification sbn);
    void getNotificationList(StatusBarNotification[] sbn);
    void onNotificationEnabled();
    void onNotificationDisabled();
}
