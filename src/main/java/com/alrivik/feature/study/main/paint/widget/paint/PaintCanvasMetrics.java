/*
 * Reports the drawable area size and fitted image size.
 */
package com.alrivik.feature.study.main.paint.widget.paint;

public interface PaintCanvasMetrics {
    float getViewWidth();

    float getViewHeight();

    float getCenterWidth();

    float getCenterHeight();
}
