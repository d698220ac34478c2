/*
 * Duplicate-filter checker for decode results: two results are similar when hasSameTexts holds, so
 * order and bounds are ignored, and a null result is invalid.
 */
package com.alrivik.feature.study.main.detector.qsdetector;

import androidx.annotation.Nullable;

import app.camera6.DuplicateFilter;

public final class DrataTraResultEquality implements DuplicateFilter.Checker<DrataTraResult> {
    @Override
    public final boolean isSimilar(DrataTraResult result, DrataTraResult result1) {
        return result.hasSameTexts(result1);
    }

    @Override
    public boolean isInvalid(@Nullable DrataTraResult element) {
        return element == null;
    }
}
