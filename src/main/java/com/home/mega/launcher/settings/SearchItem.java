/*
 * Holds a title and the Intent to launch for it, both as public mutable fields.
 */
package com.home.mega.launcher.settings;

import android.content.Intent;

public class SearchItem {

    public String title;
    public Intent intent;

    public SearchItem(String title, Intent intent) {
        this.title = title;
        this.intent = intent;
    }
}
