package com.home.mega.launcher.settings;

/**
 * <p>
 * It is the listener notified when the indicator settings change.
 */
public interface IndicatorSettingsListner {

    /*
     * Used to change the indicator position
     * */
	void indicatorPositionListner();

    /**
     * <p>
     * Used to change the indicator color.
     */
    void indicatorColorListner();

    /**
     * <p>
     * Used to change the style of indicator.
     */
	void indicatorStyleListner();

    /**
     * <p>
     * Used to change the animation type of the indicator.
     */
	void indicatorAnimationListner(int selectedAnimation);
}
