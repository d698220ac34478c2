/*
 * Interpolator computing 1 − e^(decay·t)·cos(frequency·t). It gives 0 at t = 0, and with a
 * negative decay the oscillation shrinks so the values settle toward 1.
 */
package app.anim.easing;

import android.view.animation.Interpolator;

public class DampedOscillationInterpolator implements Interpolator {
    private float decay;
    private float frequency;

    public DampedOscillationInterpolator(float decay, float frequency) {
        this.decay = decay;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float t) {
        return (float) (1 - Math.pow(Math.E, decay * t) * Math.cos(frequency * t));
    }

}
