/*
 * Holds a crop's edited flag and its list of points, and checks whether two crops have the same
 * points within a small tolerance.
 */
package com.alrivik.feature.study.edit.crop;

import java.util.List;

public class CropState {

    private boolean edited;

    private List<Float> points;

    public List<Float> getPoints() {
        return points;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setPoints(List<Float> points) {
        this.points = points;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    /**
     * Both lists must hold exactly 8 values or the result is false, even when both are null;
     * values match within 0.01, so 0.50 against 0.509 matches but 0.50 against 0.52 fails.
     */
    public boolean isSameCrop(CropState other) {
        if (other == null) {
            return false;
        }
        if (other.points == null || other.points.size() != 8) {
            return false;
        }
        if (this.points == null || this.points.size() != 8) {
            return false;
        }
        for (int i = 0 ; i < this.points.size() ; i++) {
            if(Math.abs(this.points.get(i) - other.points.get(i)) > 0.01f) {
                return false;
            }
        }
        return true;
    }
}
