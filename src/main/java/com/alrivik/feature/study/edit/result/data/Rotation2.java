package com.alrivik.feature.study.edit.result.data;

import androidx.annotation.Nullable;

import app.paper.result.Matcher2;

public class Rotation2 implements Matcher2 {

    private final int degrees;
    private final boolean flipped;

    public Rotation2(boolean flipped, int degrees) {
        this.flipped = flipped;
        // normalize into [0, 360)
        this.degrees = (degrees % 360 + 360) % 360;
    }

    public int getDegrees() {
        return degrees;
    }

    public boolean isFlipped() {
        return flipped;
    }

    /**
     * A rotation off the right-angle steps (a free angle, as the server's rotate_angle may give).
     */
    public boolean isExtended() {
        return degrees % 90 != 0;
    }

    @Override
    public Object getValue() {
        // Returns a new equal instance rather than this.
        return new Rotation2(this);
    }

    /**
     * equals and hashCode both use the flip and the normalized degrees, so equal rotations hash
     * alike in hash-based collections.
     */
    @Override
    public boolean equals(@Nullable Object target) {
        if (target == this) {
            return true;
        }
        if (target == null){
            return false;
        }
        if (!(target instanceof Rotation2)){
            return false;
        }
        return flipped == ((Rotation2)target).flipped
                && degrees == ((Rotation2)target).degrees;
    }

    @Override
    public int hashCode() {
        return 31 * (flipped ? 1 : 0) + degrees;
    }

    @Override
    public boolean matches(@Nullable Object target) {
        return equals(target);
    }

    /**
     * Copies the already-normalized degrees directly, without normalizing again.
     */
    public Rotation2(Rotation2 other){
        this.flipped = other.flipped;
        this.degrees = other.degrees;
    }
}
