// Stand-in for com.hookedonplay.decoviewlib.events.DecoEvent: a timed event for one series of a
// DecoView, either a move to a value or a draw effect, with delay, duration, interpolator, colour
// and a start/end listener.
package com.hookedonplay.decoviewlib.events;

import android.view.animation.Interpolator;

import com.hookedonplay.decoviewlib.charts.DecoDrawEffect;

public class DecoEvent {
    public interface ExecuteEventListener {
        void onEventStart(DecoEvent event);

        void onEventEnd(DecoEvent event);
    }

    public final DecoDrawEffect.EffectType effectType;
    public final float endPosition;
    public final int index;
    public final long delay, duration;
    public final Interpolator interpolator;
    public final Integer color;
    public final ExecuteEventListener listener;

    private DecoEvent(Builder b) {
        effectType = b.effectType;
        endPosition = b.endPosition;
        index = b.index;
        delay = b.delay;
        duration = b.duration;
        interpolator = b.interpolator;
        color = b.color;
        listener = b.listener;
    }

    public static class Builder {
        private DecoDrawEffect.EffectType effectType;
        private float endPosition;
        private int index;
        private long delay, duration = 1000;
        private Interpolator interpolator;
        private Integer color;
        private ExecuteEventListener listener;

        /** A move of the series to the given position. */
        public Builder(float endPosition) {
            this.endPosition = endPosition;
        }

        public Builder(DecoDrawEffect.EffectType effectType) {
            this.effectType = effectType;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setListener(ExecuteEventListener listener) {
            this.listener = listener;
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
