/*
 * Perspective processor backed by QuarKitUtil: it computes the corrected size from the corner
 * points and bitmap size, and the perspective transform between two point sets.
 */
package com.alrivik.feature.study.edit.task.main;

import android.graphics.Point;

import androidx.annotation.NonNull;

import com.bririlin.quarkit.QuarKitUtil;
import translate.QuarkKitLoader;

public class QuarKitCorrectionCalculator implements PerspectiveAnimation.PerspectiveProcessor {
    QuarKitCorrectionCalculator() {
    }

    @Override
    public int[] computeSize(@NonNull Point[] points, int bitmapWidth, int bitmapHeight) {
        return QuarKitUtil.calculateWHRatioNew(
                points,
                bitmapWidth, bitmapHeight);
    }

    @Override
    public double[] computeMatrix(@NonNull Point[] points, @NonNull Point[] pointResult) {
        return QuarKitUtil.calculatePerspectiveTransformPoints(points, pointResult);
    }

    @Override
    public boolean isReady() {
        // Ready only once QuarkKitLoader reports ready; the other two methods call into
        // QuarKitUtil whatever this returns.
        return QuarkKitLoader.isReady();
    }
}
