/*
 * Immutable holder of eight numeric parameters: an initial and a target value, velocity, duration,
 * damping, stiffness, threshold and an iteration count. Each is set once by the constructor and
 * read through its own getter.
 */
package com.alrivik.feature.player.ui;

public final class PlayerStyleParams {
    private final float initialValue;
    private final float targetValue;
    private final float velocity;
    private final int durationMs;
    private final float damping;
    private final float stiffness;
    private final float threshold;
    private final int iterations;

    /**
     * Values are stored exactly as given, with no range checks. Zero, negative or NaN inputs reach
     * callers unchanged.
     */
    public PlayerStyleParams(float initialValue, float targetValue, float velocity, int durationMs, float damping, float stiffness, float threshold, int iterations) {
        this.initialValue = initialValue;
        this.targetValue = targetValue;
        this.velocity = velocity;
        this.durationMs = durationMs;
        this.damping = damping;
        this.stiffness = stiffness;
        this.threshold = threshold;
        this.iterations = iterations;
    }

    public final float getInitialValue() {
        return initialValue;
    }

    public final float getTargetValue() {
        return targetValue;
    }

    public final int getDurationMs() {
        return durationMs;
    }

    public final float getDamping() {
        return damping;
    }

    public final float getStiffness() {
        return stiffness;
    }

    public final int getIterations() {
        return iterations;
    }

    public final float getThreshold() {
        return threshold;
    }

    public final float getVelocity() {
        return velocity;
    }
}
