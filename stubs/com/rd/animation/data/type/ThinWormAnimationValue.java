// Stand-in for the page indicator library (com.rd, not served): see com.rd.PageIndicatorView.
package com.rd.animation.data.type;

/** A worm span with its height across the row. */
public class ThinWormAnimationValue extends WormAnimationValue {
    private final int height;

    public ThinWormAnimationValue(int rectStart, int rectEnd, int height) {
        super(rectStart, rectEnd);
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
