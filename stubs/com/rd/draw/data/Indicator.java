// Stand-in for the page indicator library (com.rd, not served): see com.rd.PageIndicatorView.
package com.rd.draw.data;

import android.graphics.drawable.Drawable;

/** What the drawers need to know about the indicator: size, colours, style and its drawables. */
public class Indicator {
    int radius, selectedColor, unselectedColor, indicatorStyle;
    Drawable currentPageDrawable, defaultPageDrawable;

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    public void setUnselectedColor(int color) {
        unselectedColor = color;
    }

    /**
     * Always HORIZONTAL in this stub; the library's Indicator returns the orientation that was
     * set, which may be VERTICAL.
     */
    public Orientation getOrientation() {
        return Orientation.HORIZONTAL;
    }

    /** 0 rectangle, 1 circle, anything else the two drawables. */
    public int getIndicatorStyle() {
        return indicatorStyle;
    }

    public void setIndicatorStyle(int style) {
        indicatorStyle = style;
    }

    public Drawable getCurrentPageDrawable() {
        return currentPageDrawable;
    }

    public void setCurrentPageDrawable(Drawable d) {
        currentPageDrawable = d;
    }

    public Drawable getDefaultPageDrawable() {
        return defaultPageDrawable;
    }

    public void setDefaultPageDrawable(Drawable d) {
        defaultPageDrawable = d;
    }
}
