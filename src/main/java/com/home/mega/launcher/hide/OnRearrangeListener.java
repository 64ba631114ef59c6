package com.home.mega.launcher.hide;

/**
 * Reports a move of an item by its position before and after.
 */
public interface OnRearrangeListener {

    /** Called when an item is rearranged from one position to another. */
    abstract public void onRearrange(int oldIndex, int newIndex);
}
