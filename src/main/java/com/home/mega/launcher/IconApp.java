/*
 * Holds an app's component name, icon resource value, label and bitmap through getters and setters
 * over fields inherited from BaseIconApp. computeComponentName builds the component and, when the
 * package name matches, also hands it to the clock or calendar widget.
 */
package com.home.mega.launcher;

import android.content.ComponentName;
import android.graphics.Bitmap;

import com.home.mega.launcher.widget.calendarwidget.DynamicCalendarWidget;
import com.home.mega.launcher.widget.clockwidget.AnimClockWidget;
import com.squareup.picasso.BaseIconApp;

public class IconApp extends BaseIconApp {
    /**
     * Sets only the component and icon value; the label and bitmap stay unset until their setters
     * are called.
     */
    public IconApp(ComponentName componentName, int icondrawable) {
        this.componentName = componentName;
        this.icondrawable = icondrawable;

    }

    public IconApp() {
    }

    public int getIcondrawable() {
        return icondrawable;
    }

    public void setIcondrawable(int icondrawable) {
        this.icondrawable = icondrawable;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public void setComponentName(ComponentName componentName) {
        this.componentName = componentName;
    }

    public CharSequence getLabel() {
        return label;
    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    /**
     * The match is a case-sensitive substring test, and "Clock" is checked first, so a package
     * containing both words goes only to the clock widget. A package containing neither word is
     * just stored.
     */
    public void computeComponentName(String pkg, String cls) {
        componentName = new ComponentName(pkg, cls);
        if (pkg.contains("Clock")) {
            AnimClockWidget.setClockComponent(componentName);
        } else if (pkg.contains("Calendar")) {
            DynamicCalendarWidget.setCalendarComponent(componentName);
        }

    }
}
