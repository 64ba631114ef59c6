/*
 * Callbacks HomeScreenSetFrag makes after saving a changed transition, indicator or icon setting.
 */
package com.home.mega.launcher.settings;

public interface HomeSettingsListner {	
  public void homeTransitionChangeListner();
  public void homeIndicatorHideListner();
  public void homeIconChangeLister();

}
