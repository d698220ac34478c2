package model;

import render.DrawEngine;

/**
 * The image editor's drawing surface: wraps the engine a subclass sets up and reports its size.
 */
public abstract class CanvasModel {
    protected DrawEngine engine;

    public DrawEngine getEngine() {
        return engine;
    }

    public void setSize(int width, int height) {
        if (engine != null) {
            engine.setSize(width, height);
        }
    }

    public int getWidth() {
        return engine == null ? 0 : engine.getWidth();
    }

    public int getHeight() {
        return engine == null ? 0 : engine.getHeight();
    }
}
