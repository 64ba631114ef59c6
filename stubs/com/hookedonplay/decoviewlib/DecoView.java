// Stand-in for com.hookedonplay.decoviewlib.DecoView: a view that draws each added series as an
// arc from twelve o'clock, clockwise, filled in proportion to the series' position in its range,
// and runs timed events that move a series to a new position or reveal it.
package com.hookedonplay.decoviewlib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {
    private final List<SeriesItem> series = new ArrayList<>();
    private final List<Float> positions = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();
    private final List<Boolean> visible = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Returns the index of the new series. */
    public int addSeries(SeriesItem item) {
        series.add(item);
        positions.add(item.getInitialValue());
        colors.add(item.getColor());
        visible.add(item.getInitialVisibility());
        invalidate();
        return series.size() - 1;
    }

    public SeriesItem getSeriesItem(int index) {
        return series.get(index);
    }

    public boolean isEmpty() {
        return series.isEmpty();
    }

    /** Puts every series back to its initial position, colour and visibility. */
    public void executeReset() {
        for (int i = 0; i < series.size(); i++) {
            positions.set(i, series.get(i).getInitialValue());
            colors.set(i, series.get(i).getColor());
            visible.set(i, series.get(i).getInitialVisibility());
        }
        invalidate();
    }

    /** Runs the event on the main thread after its delay; a series that does not exist throws then. */
    public void addEvent(final DecoEvent event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                execute(event);
            }
        }, event.delay);
    }

    private void execute(final DecoEvent event) {
        final int i = event.index;
        final SeriesItem item = series.get(i);
        if (event.listener != null) event.listener.onEventStart(event);
        if (event.color != null) colors.set(i, event.color);
        visible.set(i, true);
        // a move goes from the current position to the event's; an effect draws the arc out
        // from the start of the range to the current position
        float current = positions.get(i);
        float from = event.effectType == null ? current : item.getMinValue();
        float to = event.effectType == null ? event.endPosition : current;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(event.duration);
        if (event.interpolator != null) animator.setInterpolator(event.interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float position = (Float) animation.getAnimatedValue();
                positions.set(i, position);
                for (SeriesItem.SeriesItemListener l : item.getListeners()) {
                    l.onSeriesItemAnimationProgress(animation.getAnimatedFraction(), position);
                    l.onSeriesItemDisplayProgress((position - item.getMinValue())
                            / (item.getMaxValue() - item.getMinValue()));
                }
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (event.listener != null) event.listener.onEventEnd(event);
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < series.size(); i++) {
            SeriesItem item = series.get(i);
            if (!visible.get(i)) continue;
            float inset = item.getLineWidth() / 2;
            arc.set(inset, inset, getWidth() - inset, getHeight() - inset);
            paint.setStrokeWidth(item.getLineWidth());
            paint.setColor(colors.get(i));
            float fraction = (positions.get(i) - item.getMinValue()) / (item.getMaxValue() - item.getMinValue());
            canvas.drawArc(arc, -90, 360 * fraction, false, paint);
        }
    }
}
