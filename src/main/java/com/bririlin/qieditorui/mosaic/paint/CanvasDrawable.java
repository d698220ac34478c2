/*
 * Lets a view's drawing be replayed onto another canvas, as the magnifier does.
 */
package com.bririlin.qieditorui.mosaic.paint;

import android.graphics.Canvas;

public interface CanvasDrawable {
    void draw(Canvas canvas);
}
