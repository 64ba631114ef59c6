// Stand-in for the page indicator library (com.rd, not served): see com.rd.PageIndicatorView.
package com.rd.animation.data.type;

import com.rd.animation.data.Value;

/** The worm's span along the row of marks. */
public class WormAnimationValue implements Value {
    private final int rectStart, rectEnd;

    public WormAnimationValue(int rectStart, int rectEnd) {
        this.rectStart = rectStart;
        this.rectEnd = rectEnd;
    }

    public int getRectStart() {
        return rectStart;
    }

    public int getRectEnd() {
        return rectEnd;
    }
}
