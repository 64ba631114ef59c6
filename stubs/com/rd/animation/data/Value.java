// Stand-in for the page indicator library (com.rd, not served): see com.rd.PageIndicatorView.
package com.rd.animation.data;

/** One frame of an indicator animation. */
public interface Value {
}
