/*
 * Duplicate-filter checker for brightness states: two states are similar only when they are the
 * same constant, and a null state is invalid.
 */
package com.alrivik.feature.study.main.detector.qsdetector;

import androidx.annotation.Nullable;

import app.camera6.DuplicateFilter;

public final class BrightnessStateEquality implements DuplicateFilter.Checker<QSBrightnessDetector.BrightnessState> {
    @Override
    public final boolean isSimilar(QSBrightnessDetector.BrightnessState state, QSBrightnessDetector.BrightnessState state1) {
        return state == state1;
    }

    @Override
    public boolean isInvalid(@Nullable QSBrightnessDetector.BrightnessState element) {
        return element == null;
    }
}
