/*
 * Builds a canvas model that renders into a given Bitmap: the engine is sized to the bitmap's
 * width and height and given a Canvas that draws into that bitmap.
 */
package com.bririlin.lorlatro.platform.android.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import model.CanvasModel;

public class BitmapCanvasModel extends CanvasModel {

    public BitmapCanvasModel(Bitmap bitmap) {
        CanvasEngine engine = new CanvasEngine();
        engine.setSize(bitmap.getWidth(), bitmap.getHeight());
        engine.setCanvas(new Canvas(bitmap));
        this.engine = engine;
    }
}
