/*
 * Owns one AndroidCanvasSurface for its whole life, plus a width and height that are only stored.
 * setCanvas forwards a canvas to the surface, and the surface's painter stays null until it does.
 */
package com.bririlin.lorlatro.platform.android.canvas;

import android.graphics.Canvas;

import render.DrawEngine;
import render.DrawSurface;

public class CanvasEngine implements DrawEngine {

    private final AndroidCanvasSurface surface;
    /**
     * Both are zero until setSize is called; nothing checks them against the canvas.
     */
    private int width;
    private int height;

    public CanvasEngine() {
        surface = new AndroidCanvasSurface();
    }

    public DrawSurface getSurface() {
        return surface;
    }

    public int getHeight() {
        return height;
    }

    public void setCanvas(Canvas canvas) {
        surface.attachCanvas(canvas);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }
}
