// Stand-in for com.hookedonplay.decoviewlib.charts.SeriesItem: one arc of a DecoView, with its
// range, colour, line width, initial position and visibility, and progress listeners.
package com.hookedonplay.decoviewlib.charts;

import java.util.ArrayList;
import java.util.List;

public class SeriesItem {
    public interface SeriesItemListener {
        void onSeriesItemAnimationProgress(float percentComplete, float currentPosition);

        void onSeriesItemDisplayProgress(float percentComplete);
    }

    private final int color;
    private float minValue, maxValue = 100, initialValue, lineWidth = 30;
    private boolean initialVisibility = true;
    private final List<SeriesItemListener> listeners = new ArrayList<>();

    private SeriesItem(int color) {
        this.color = color;
    }

    public void addArcSeriesItemListener(SeriesItemListener listener) {
        listeners.add(listener);
    }

    public List<SeriesItemListener> getListeners() {
        return listeners;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getInitialValue() {
        return initialValue;
    }

    public boolean getInitialVisibility() {
        return initialVisibility;
    }

    public int getColor() {
        return color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public static class Builder {
        private final SeriesItem item;

        public Builder(int color) {
            item = new SeriesItem(color);
        }

        public Builder setRange(float min, float max, float initial) {
            item.minValue = min;
            item.maxValue = max;
            item.initialValue = initial;
            return this;
        }

        public Builder setLineWidth(float width) {
            item.lineWidth = width;
            return this;
        }

        public Builder setInitialVisibility(boolean visible) {
            item.initialVisibility = visible;
            return this;
        }

        public SeriesItem build() {
            return item;
        }
    }
}
