package com.home.mega.launcher.search;

import android.content.Intent;

public class SearchItem {
	
	public String label;
	public Intent intent;
	public String packageName;

	/**
	 * firstName must be a String at run time; any other CharSequence makes the cast throw.
	 */
	public SearchItem(CharSequence firstName, Intent intent, String packageName) {
		this.label = (String) firstName;
		this.intent = intent;
		this.packageName = packageName;
	}

}
