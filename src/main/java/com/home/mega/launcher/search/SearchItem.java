package com.home.mega.launcher.search;

import android.content.Intent;

public class SearchItem {
	
	public String label;
	public Intent intent;
	public String packageName;

	/**
	 * label is kept as plain text; a styled label loses its styling.
	 */
	public SearchItem(CharSequence label, Intent intent, String packageName) {
		this.label = label != null ? label.toString() : null;
		this.intent = intent;
		this.packageName = packageName;
	}

}
