// Stand-in for the page indicator library (com.rd, not served): see PageIndicatorView.
package com.rd;

/** Tells the indicator which page is current. */
public interface CurrentItemListener {
    int getCurentITem();
}
