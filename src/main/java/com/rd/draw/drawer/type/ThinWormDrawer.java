/*
 * Draws one indicator's unselected dot, then overlays the selected "thin worm" shape built from a
 * ThinWormAnimationValue onto the inherited rect and paint. The rect is set up per orientation
 * first and then drawn in one of three styles: rectangle, circle (rounded rect) or the indicator's
 * page drawables. Any other Value type is ignored.
 */
package com.rd.draw.drawer.type;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.rd.animation.data.Value;
import com.rd.animation.data.type.ThinWormAnimationValue;
import com.rd.draw.data.Indicator;
import com.rd.draw.data.Orientation;

public class ThinWormDrawer extends WormDrawer {

    public ThinWormDrawer(@NonNull Paint paint, @NonNull Indicator indicator) {
        super(paint, indicator);
    }



    @Override
    public void draw(
            @NonNull Canvas canvas,
            @NonNull Value value,
            int position,
            int coordinate) {

        if (!(value instanceof ThinWormAnimationValue)) {
            return;
        }

        ThinWormAnimationValue v = (ThinWormAnimationValue) value;
        int rectStart = v.getRectStart();
        int rectEnd = v.getRectEnd();
        // Only half the animated height is used as the worm thickness, for example a value height
        // of 8 gives a thickness of 4.
        int height = v.getHeight() / 2;
        int radius = indicator.getRadius();
        int color = indicator.getUnselectedColor();
        int selectedcolor = indicator.getSelectedColor();
        final Drawable currentPageDrawable = indicator.getCurrentPageDrawable();
        final Drawable defaultPageDrawable = indicator.getDefaultPageDrawable();

        if (indicator.getOrientation() == Orientation.HORIZONTAL) {
            rect.left = rectStart;
            rect.right = rectEnd;
            rect.top = coordinate;
            rect.bottom =coordinate + height;
            // Moves the left edge to the horizontal midpoint, so only the right half of the span
            // is drawn; for example rectStart 10 and rectEnd 30 give a width of 20, so left
            // becomes 20.
            rect.left = rect.left +(rect.width() * .5f);
        } else {
            rect.left = position;
            rect.right = position + height;
            rect.top = rectStart;
            rect.bottom = rectEnd;
        }
        paint.setColor(color);

        if (INDICATOR_STYLE_RECTANGLE == indicator.getIndicatorStyle()) {
            // The unselected square has a side of radius, with its top-left corner at the dot's
            // position, not centred on it.
            canvas.drawRect(position,coordinate,position + radius, radius + coordinate, paint);
        } else if(INDICATOR_STYLE_CIRCLE == indicator.getIndicatorStyle()) {
            canvas.drawCircle(position, coordinate,radius/2, paint);
        } else {
            // The default drawable gets a square of side 2 * radius centred on the dot.
            defaultPageDrawable.setBounds(position - radius, coordinate -radius, position + radius, radius + coordinate);
            defaultPageDrawable.draw(canvas);
        }
        paint.setColor(selectedcolor);
        if (INDICATOR_STYLE_RECTANGLE == indicator.getIndicatorStyle()) {
            canvas.drawRect(rect, paint);
        } else if(INDICATOR_STYLE_CIRCLE == indicator.getIndicatorStyle()) {
            // Shifts the whole rect up and left by a quarter of the value height, and the corner
            // radius uses that same amount.
            rect.top = rect.top - height/2;
            rect.left = rect.left - height/2;
            rect.bottom = rect.bottom - height/2;
            rect.right = rect.right - height/2;
            canvas.drawRoundRect(rect, height/2, height/2, paint);
        } else {
            // The current-page drawable is stretched left and up by the thickness, while the right
            // and bottom edges stay put.
            currentPageDrawable.setBounds((int)rect.left-height, (int)rect.top-height, (int)rect.right, (int)rect.bottom);
            currentPageDrawable.draw(canvas);
        }
    }
}
