package com.home.mega.launcher;

/**
 * Receives scroll-area enter and exit notices plus left and right scroll requests.
 */
public interface DragScroller {
    boolean onEnterScrollArea(int i, int i2, int i3);

    boolean onExitScrollArea();

    void scrollLeft();

    void scrollRight();
}
