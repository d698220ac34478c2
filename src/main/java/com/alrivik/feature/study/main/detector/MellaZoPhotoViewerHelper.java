package com.alrivik.feature.study.main.detector;

import android.graphics.PointF;

import java.util.List;

/**
 * Receives the document edge points found in each detected frame (null when none were found).
 */
public interface MellaZoPhotoViewerHelper {

    void updateEdgePoints(List<PointF> points);
}
