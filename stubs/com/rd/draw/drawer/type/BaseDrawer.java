// Stand-in for the page indicator library (com.rd, not served): see com.rd.PageIndicatorView.
package com.rd.draw.drawer.type;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.rd.draw.data.Indicator;

/** Draws one page mark in the indicator's style, with the geometry ThinWormDrawer uses. */
public class BaseDrawer {
    public static final int INDICATOR_STYLE_RECTANGLE = 0;
    public static final int INDICATOR_STYLE_CIRCLE = 1;
    Paint paint;
    Indicator indicator;

    public BaseDrawer(Paint paint, Indicator indicator) {
        this.paint = paint;
        this.indicator = indicator;
    }

    /** A square with its corner at (x, y), a circle around it, or the page drawable around it. */
    public void drawMark(Canvas canvas, int x, int y, int radius, int color, boolean selected) {
        paint.setColor(color);
        if (indicator.getIndicatorStyle() == INDICATOR_STYLE_RECTANGLE) {
            canvas.drawRect(x, y, x + radius, y + radius, paint);
        } else if (indicator.getIndicatorStyle() == INDICATOR_STYLE_CIRCLE) {
            canvas.drawCircle(x, y, radius / 2f, paint);
        } else {
            Drawable d = selected ? indicator.getCurrentPageDrawable() : indicator.getDefaultPageDrawable();
            if (d != null) {
                d.setBounds(x - radius, y - radius, x + radius, y + radius);
                d.draw(canvas);
            }
        }
    }
}
