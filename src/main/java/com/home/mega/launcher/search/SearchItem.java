package com.home.mega.launcher.search;

import android.content.Intent;

public class SearchItem {
	
	public String label;
	public Intent intent;
	public String packageName;

	/**
	 * firstName is kept as plain text; a styled label loses its styling.
	 */
	public SearchItem(CharSequence firstName, Intent intent, String packageName) {
		this.label = firstName != null ? firstName.toString() : null;
		this.intent = intent;
		this.packageName = packageName;
	}

}
