/*
 * Callback that hands over a list of currently selected strings.
 */
package com.home.mega.launcher.search;

import java.util.ArrayList;

public interface CurrentSelectedItems {
	public void setCurrentSelectedItems(ArrayList<String> lists);
}
