/*
 * Turns each ValueAnimator update into a call with remaining and elapsed fractions. For example,
 * an animated value of 0.25 gives remaining 0.75 and elapsed 0.25.
 */
package com.home.mega.launcher;

import android.animation.ValueAnimator;

abstract class LauncherAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values; any other type fails this cast.
        float a = (Float) animation.getAnimatedValue();
        onAnimationUpdate(1.0f - a, a);
    }

    abstract void onAnimationUpdate(float remaining, float elapsed);
}
