/*
 * Canvas model for drawing a view: the engine starts with no canvas, and drawOnCanvas only
 * attaches the given canvas without drawing anything.
 */
package com.bririlin.lorlatro.platform.android.canvas;

import android.graphics.Canvas;

import model.CanvasModel;

public class ViewCanvasModel extends CanvasModel {

    public ViewCanvasModel() {
        this.engine = new CanvasEngine();
    }

    /**
     * The cast holds only while engine is still the CanvasEngine set in the constructor.
     */
    public void drawOnCanvas(Canvas canvas) {
        ((CanvasEngine) engine).setCanvas(canvas);
    }
}
