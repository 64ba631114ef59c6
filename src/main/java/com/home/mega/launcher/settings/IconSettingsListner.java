package com.home.mega.launcher.settings;

/**
 * Callbacks carry no value; the new setting is already committed to preferences when they fire.
 */
public interface IconSettingsListner {

    /**
     * <p>
     * It change the label color of icon.
     */
    void labelColorListner();

    /**
     * <p>
     * It change the label font of icon.
     */
    void labelFontListner();
}
