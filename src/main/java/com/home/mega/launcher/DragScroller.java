/*
 * Contract for scrolling left or right while a drag is in a scroll area.
 */
package com.home.mega.launcher;

public interface DragScroller {
    boolean onEnterScrollArea(int x, int y, int direction);

    boolean onExitScrollArea();

    void scrollLeft();

    void scrollRight();
}
