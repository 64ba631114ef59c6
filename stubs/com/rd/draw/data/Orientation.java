// Stand-in for the page indicator library (com.rd, not served): see com.rd.PageIndicatorView.
package com.rd.draw.data;

public enum Orientation {HORIZONTAL, VERTICAL}
