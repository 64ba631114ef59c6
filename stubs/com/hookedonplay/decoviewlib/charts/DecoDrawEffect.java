// Stand-in for com.hookedonplay.decoviewlib.charts.DecoDrawEffect: the effect types an event can play.
package com.hookedonplay.decoviewlib.charts;

public class DecoDrawEffect {
    /** SPIRAL_OUT reveals a hidden series over the event's duration. */
    public enum EffectType { EFFECT_SPIRAL_OUT }
}
