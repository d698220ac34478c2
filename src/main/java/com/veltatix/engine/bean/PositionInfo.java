package com.veltatix.engine.bean;

import android.graphics.Rect;

import java.io.Serializable;

/**
 * One image slot of a splice layout. Coordinates are in splice space: the origin is the centre of the
 * splice and y grows upward, so (x, y) is the slot's top-left corner, right = x + width and
 * bottom = y - height. Splice templates are read from JSON into these fields.
 */
public class PositionInfo implements Serializable {
    private int index;
    private int x;
    private int y;
    private int width;
    private int height;
    /** The slot's area on screen, filled in by the layout that shows it. */
    private transient Rect viewRect;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLeft() {
        return x;
    }

    public int getTop() {
        return y;
    }

    public int getRight() {
        return x + width;
    }

    public int getBottom() {
        return y - height;
    }

    public Rect getViewRect() {
        if (viewRect == null) {
            viewRect = new Rect();
        }
        return viewRect;
    }
}
