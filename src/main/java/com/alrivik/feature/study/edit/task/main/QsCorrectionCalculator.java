/*
 * Perspective processor backed by QSCorrectHelper: computeSize passes the corner points and bitmap
 * size to calcCorrectSize, and computeMatrix maps the source points to the result points with
 * getPerspectiveTransform.
 */
package com.alrivik.feature.study.edit.task.main;

import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.elvelia.jni.QSCorrectHelper;

class QsCorrectionCalculator implements PerspectiveAnimation.PerspectiveProcessor {
    QsCorrectionCalculator() {
    }

    @Override
    @Nullable
    public int[] computeSize(@NonNull Point[] points, int bitmapWidth, int bitmapHeight) {
        return QSCorrectHelper.calcCorrectSize(points, bitmapWidth, bitmapHeight);
    }

    @Override
    @Nullable
    public double[] computeMatrix(@NonNull Point[] points, @NonNull Point[] pointResult) {
        return QSCorrectHelper.getPerspectiveTransform(points, pointResult);
    }

    @Override
    public boolean isReady() {
        // Always ready, unlike the QuarKit processor, which depends on its loader.
        return true;
    }
}
