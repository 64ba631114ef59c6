/*
 * Damped-cosine bounce interpolator computing 1 - e^(-t/amplitude)·cos(frequency·t), which starts
 * at 0 and settles toward 1.
 */
package com.home.mega.launcher;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    double mAmplitude = 1;
    double mFrequency = 10; 

    public MyBounceInterpolator(double amplitude, double frequency) { 
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // Example: with amplitude 0.2 and frequency 20, t=1 gives 1 - e^-5·cos(20) ≈ 1 -
        // 0.0067·0.41 ≈ 0.997.
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) * 
                        Math.cos(mFrequency * time) + 1);
    }
}
