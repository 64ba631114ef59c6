/*
 * Callback that the icon-size screen uses to report changes and closing.
 */
package com.home.mega.launcher.settings;

public interface AppIconSizeListner {
	public void iconSizeListner();
	public void setLoad(boolean isAutoClose);
}
