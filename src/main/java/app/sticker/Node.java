/*
 * Base tree node. It has a translation-only matrix built from its offsets, bounds anchored at the
 * local origin, a parent link set by ContainerNode and a root link set by attach.
 */
package app.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import lorlatro.layer.MatrixTransformListener;

public abstract class Node {

    protected final Matrix matrix = new Matrix();
    protected Rect bounds = new Rect();
    protected Object tag;
    protected ClipContainer root;
    protected float offsetX;
    protected float offsetY;
    protected ContainerNode parent;

    public Rect getBounds() {
        return bounds;
    }

    public void attach(ClipContainer root) {
        this.root = root;
        // Calling getClass makes a null root throw NullPointerException after the field is set.
        root.getClass();
    }

    public void detach(ClipContainer root) {
        this.root = null;
    }

    public abstract void draw(Canvas canvas);

    public void setSize(int w, int h) {
        bounds.set(0, 0, w, h);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        // setTranslate replaces the whole matrix, so any other transform on it is lost and both
        // offsets are reapplied.
        matrix.setTranslate(offsetX, offsetY);
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        matrix.setTranslate(offsetX, offsetY);
    }

    public abstract HitResult hitTest(Matrix matrix, MatrixTransformListener.FloatPoint point);
}
