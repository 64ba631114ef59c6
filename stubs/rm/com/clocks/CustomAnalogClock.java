// Stand-in for rm.com.clocks.CustomAnalogClock: an analog clock view that draws a face and turns
// its hour, minute and second hands with the current time. Each hand drawable covers the whole
// face with the hand pointing at twelve, and is rotated about the centre.
package rm.com.clocks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * Draws the face, the hour, minute and second hands, and then the centre, in that order, into the
 * largest square that fits above bottomPadding. Each drawable is scaled to that square and rotated
 * about its middle: at 3:30:00 the hour hand turns (3 + 30/60) × 30 = 105 degrees. While
 * autoUpdate is on, tick reposts itself at the start of the next whole second.
 */
public class CustomAnalogClock extends View {
    private Drawable face, center, hourHand, minuteHand, secondHand;
    private int clockSize, bottomPadding;
    private boolean autoUpdate;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            invalidate();
            if (autoUpdate) postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
        }
    };

    public CustomAnalogClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClockSize(int size) {
        clockSize = size;
        requestLayout();
    }

    public void setBottomPadding(int padding) {
        bottomPadding = padding;
        invalidate();
    }

    public void setFace(Drawable drawable) {
        face = drawable;
        invalidate();
    }

    public void setClockCenter(Drawable drawable) {
        center = drawable;
        invalidate();
    }

    public void setHands(Drawable hour, Drawable minute, Drawable second) {
        hourHand = hour;
        minuteHand = minute;
        secondHand = second;
        invalidate();
    }

    /** Turning it on redraws at once and then on every second; off stops the ticks. */
    public void setAutoUpdate(boolean on) {
        autoUpdate = on;
        removeCallbacks(tick);
        if (on) post(tick);
    }

    public void stopAutoUpdate() {
        setAutoUpdate(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(clockSize, widthMeasureSpec),
                resolveSize(clockSize + bottomPadding, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight() - bottomPadding);
        int left = (getWidth() - size) / 2, top = (getHeight() - bottomPadding - size) / 2;
        Calendar now = Calendar.getInstance();
        float seconds = now.get(Calendar.SECOND);
        float minutes = now.get(Calendar.MINUTE) + seconds / 60f;
        float hours = now.get(Calendar.HOUR) + minutes / 60f;
        draw(canvas, face, 0, left, top, size);
        draw(canvas, hourHand, hours * 30f, left, top, size);
        draw(canvas, minuteHand, minutes * 6f, left, top, size);
        draw(canvas, secondHand, seconds * 6f, left, top, size);
        draw(canvas, center, 0, left, top, size);
    }

    private void draw(Canvas canvas, Drawable drawable, float degrees, int left, int top, int size) {
        if (drawable == null || size <= 0) return;
        canvas.save();
        canvas.rotate(degrees, left + size / 2f, top + size / 2f);
        drawable.setBounds(left, top, left + size, top + size);
        drawable.draw(canvas);
        canvas.restore();
    }
}
