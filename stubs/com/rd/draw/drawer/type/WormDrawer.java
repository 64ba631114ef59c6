// Stand-in for the page indicator library (com.rd, not served): see com.rd.PageIndicatorView.
package com.rd.draw.drawer.type;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.rd.animation.data.Value;
import com.rd.animation.data.type.WormAnimationValue;
import com.rd.draw.data.Indicator;

/** The worm: the selected mark stretches to the next page, then its tail catches up. */
public class WormDrawer extends BaseDrawer {
    public RectF rect = new RectF();

    public WormDrawer(Paint paint, Indicator indicator) {
        super(paint, indicator);
    }

    /** Draws the mark at (x, y), then the worm over the span the value gives. */
    public void draw(Canvas canvas, Value value, int x, int y) {
        if (!(value instanceof WormAnimationValue)) {
            return;
        }
        WormAnimationValue v = (WormAnimationValue) value;
        int radius = indicator.getRadius();
        drawMark(canvas, x, y, radius, indicator.getUnselectedColor(), false);
        rect.set(v.getRectStart(), y - radius / 2f, v.getRectEnd(), y + radius / 2f);
        Drawable d = indicator.getCurrentPageDrawable();
        if (indicator.getIndicatorStyle() > INDICATOR_STYLE_CIRCLE && d != null) {
            d.setBounds((int) rect.left, y - radius, (int) rect.right, y + radius);
            d.draw(canvas);
        } else {
            paint.setColor(indicator.getSelectedColor());
            canvas.drawRoundRect(rect, radius / 2f, radius / 2f, paint);
        }
    }
}
