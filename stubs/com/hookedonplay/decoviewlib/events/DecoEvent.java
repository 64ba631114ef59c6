// Stand-in for com.hookedonplay.decoviewlib.events.DecoEvent: a timed event for one series of a
// DecoView, either a move to a position or a draw effect, with delay, duration, interpolator,
// colour and a start/end listener. DecoView reads its fields.
package com.hookedonplay.decoviewlib.events;

import android.view.animation.Interpolator;

import com.hookedonplay.decoviewlib.charts.DecoDrawEffect;

public class DecoEvent {
    public interface ExecuteEventListener {
        void onEventStart(DecoEvent event);

        void onEventEnd(DecoEvent event);
    }

    public DecoDrawEffect.EffectType effectType;
    public float endPosition;
    public int index;
    public long delay, duration = 1000;
    public Interpolator interpolator;
    public Integer color;
    public ExecuteEventListener listener;

    private DecoEvent() {
    }

    public static class Builder {
        private final DecoEvent event = new DecoEvent();

        /** A move of the series to the given position. */
        public Builder(float endPosition) {
            event.endPosition = endPosition;
        }

        public Builder(DecoDrawEffect.EffectType effectType) {
            event.effectType = effectType;
        }

        public Builder setIndex(int index) {
            event.index = index;
            return this;
        }

        public Builder setDelay(long delay) {
            event.delay = delay;
            return this;
        }

        public Builder setDuration(long duration) {
            event.duration = duration;
            return this;
        }

        public Builder setInterpolator(Interpolator interpolator) {
            event.interpolator = interpolator;
            return this;
        }

        public Builder setColor(int color) {
            event.color = color;
            return this;
        }

        public Builder setListener(ExecuteEventListener listener) {
            event.listener = listener;
            return this;
        }

        public DecoEvent build() {
            return event;
        }
    }
}
