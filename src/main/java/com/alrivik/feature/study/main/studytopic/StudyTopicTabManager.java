package com.alrivik.feature.study.main.studytopic;

import androidx.annotation.Nullable;

import app.scan.vmodel.ScreenOrientationVModel;

/**
 * Shared values of the camera's study-topic tabs: the default topic index and the screen rotation
 * (0, 90, 180 or 270 degrees, as the orientation monitor reports it) that capture stats and saved
 * pictures carry.
 */
public class StudyTopicTabManager {

    /** Index of the entry selected first. */
    public static final int DEFAULT_INDEX = 0;

    private StudyTopicTabManager() {
    }

    /** Rotation in degrees, 0..359; an unknown (null) rotation counts as 0. */
    public static int normalizeRotation(@Nullable Integer rotation) {
        if (rotation == null) {
            return 0;
        }
        return ((rotation % 360) + 360) % 360;
    }

    public static int orientationToDegrees(@Nullable Integer orientation) {
        return normalizeRotation(orientation);
    }

    /** Current screen rotation of the camera window, 0 while the orientation is not known yet. */
    public static int getRotationDegrees(@Nullable ScreenOrientationVModel orientationVModel) {
        if (orientationVModel == null || orientationVModel.getOrientation() == null) {
            return 0;
        }
        return normalizeRotation(orientationVModel.getOrientation().getValue());
    }
}
