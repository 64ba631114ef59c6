/*
 * Callback that receives the position of a removed view.
 */
package com.home.mega.launcher.hide;

public interface OnViewRemovedListner {

	public void onViewRemoved(int pos);
}
