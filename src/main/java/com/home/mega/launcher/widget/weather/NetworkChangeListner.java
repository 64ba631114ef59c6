/*
 * Callback contract for being told that a network became available.
 */
package com.home.mega.launcher.widget.weather;

public interface NetworkChangeListner 
{
	void onNetworkEnabled();
}
