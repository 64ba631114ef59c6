/*
 * Gives a view a long press after the timeout: postCheckForLongPress starts the timer, usually
 * when a press begins, and cancelLongPress stops it. When the timer runs, the view's
 * performLongClick is called only if the view is still attached, still pressed and not already
 * long-clicked.
 */
package com.home.mega.launcher;

import android.view.View;

/**
 * Performs the view's long click once it has been held for the launcher's long-press timeout.
 */
public class CheckLongPressHelper {
    private final View mView;
    private boolean mHasPerformedLongPress;

    private final Runnable mPendingCheckForLongPress = new Runnable() {
        public void run() {
            // A view that was released, detached or already long-clicked gets no second long click
            // from a late timer.
            if (mView.getParent() != null && mView.isPressed() && !mHasPerformedLongPress) {
                mHasPerformedLongPress = mView.performLongClick();
            }
        }
    };

    public CheckLongPressHelper(View v) {
        mView = v;
    }

    public void postCheckForLongPress() {
        mHasPerformedLongPress = false;
        // The flag is reset on each new press, so each press can give one long click.
        mView.postDelayed(mPendingCheckForLongPress, LauncherApplication.getLongPressTimeout());
    }

    public void cancelLongPress() {
        mView.removeCallbacks(mPendingCheckForLongPress);
    }
}
