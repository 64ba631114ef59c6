/*
 * A notification listener service that relays posted and removed notifications, and lists of
 * active ones, to a single static NotificationListner. Any code can replace that listener through
 * setNotificationListner. Once the system connects the listener, the service registers a local
 * broadcast receiver for NL_ACTION and sends the current active notifications. The receiver clears
 * all notifications or sends the list again, depending on its command extra. On destroy the
 * listener is told notifications are disabled and the receiver is unregistered.
 */
package com.home.mega.launcher;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

@SuppressLint("NewApi")
public class NLService extends NotificationListenerService  {
    final boolean DEBUG = false;
    private NLServiceReceiver nlservicereciver;
    /**
     * Shared by every instance and kept after the service is destroyed. While it is null, events
     * are dropped.
     */
    public static NotificationListner notificationListner;
    String TAG = "Launcher.NLService";
    public static String NL_ACTION = "com.home.mega.launcher.NOTIFICATION_LISTENER_SERVICE_EXAMPLE";
    public static String NL_COMMAND = "command";
    public static String NL_CLEAR_ALL = "clearall";
    public static String NL_LIST = "installedlist";
    /**
     * Key of the last post that was forwarded. It is null before any post and after that
     * notification is removed.
     */
    private String mPreviousNotificationKey;
    public NLService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Created here but registered only in onListenerConnected.
        nlservicereciver = new NLServiceReceiver();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notificationListner !=null) {
            notificationListner.onNotificationDisabled();
        }

        if (nlservicereciver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(nlservicereciver);
        }

    }

    /**
     * Replaces any earlier listener, and null stops all forwarding.
     */
    public static void setNotificationListner(NotificationListner notificationListner) {
        Log.d("Notification", " setNotificationListner ");
        NLService.notificationListner = notificationListner;
    }
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // only forward when the notification differs from the previous one (an update of the same
        // notification is posted again under its key)
        if (!sbn.getKey().equals(mPreviousNotificationKey) ) {
        if (notificationListner != null) {
                notificationListner.onNotificationPosted(sbn);
            }
            // Updated only when a post is forwarded, so posts with keys A, A, B, A forward the
            // first A, then B, then the last A.
            mPreviousNotificationKey = sbn.getKey();
        }

    }

    @Override
    public StatusBarNotification[] getActiveNotifications() {
        return super.getActiveNotifications();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Removals are forwarded without the key filter. A removed notification posted again is
        // new, so its key no longer counts as the previous one.
        if (sbn.getKey().equals(mPreviousNotificationKey)) {
            mPreviousNotificationKey = null;
        }
        if (notificationListner != null) {
            notificationListner.onNotificationRemoved(sbn);
        }
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        IntentFilter filter = new IntentFilter();

        filter.addAction(NL_ACTION);
        if (nlservicereciver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(nlservicereciver, filter);
        }
        if (notificationListner != null) {
            // The first full snapshot is sent as soon as the system connects the listener.
            notificationListner.getNotificationList(getActiveNotifications());
        }
    }

    class NLServiceReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each NL_ACTION broadcast must carry the NL_COMMAND extra. Values other than
            // NL_CLEAR_ALL and NL_LIST are ignored.
            if(intent.getStringExtra(NL_COMMAND).equals(NL_CLEAR_ALL)) {
                cancelAllNotifications();
            }else if(intent.getStringExtra(NL_COMMAND).equals(NL_LIST)) {
                if(notificationListner != null) {
                    notificationListner.getNotificationList(getActiveNotifications());
                }

            }
        }
    }

}
