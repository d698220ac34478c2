/*
 * Sizes used to fit the image; PaintingsGroupView implements them in pixels.
 */
package com.bririlin.qieditorui.mosaic.paint;

public interface ViewGeometry {

    float getCenterHeight();

    float getCenterWidth();

    float getViewHeight();

    float getViewWidth();

}
