// Stand-in for the page indicator library (com.rd, not served): see com.rd.PageIndicatorView.
package com.rd.animation.type;

/** How the selected mark moves from one page to the next. */
public enum AnimationType {NONE, COLOR, SCALE, WORM, SLIDE, FILL, THIN_WORM, DROP, SWAP}
