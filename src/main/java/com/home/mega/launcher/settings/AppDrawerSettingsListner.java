/*
 * Callbacks that AppDrawerSetFrag invokes after saving each kind of drawer setting change.
 */
package com.home.mega.launcher.settings;

public interface AppDrawerSettingsListner{
	void drawerGridSizeChandedListner();
	void drawerGridOrderChandedListner();
	void drawerGridEffectChandedListner();
	void drawerIconChangeLister();
	void drawerIndicatorHideListner();
}
