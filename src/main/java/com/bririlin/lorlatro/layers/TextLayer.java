/*
 * Keeps a text string with its size and color, builds a TextLayout from them, draws that layout,
 * and reports its bounds. setText rebuilds the layout and tells bounds listeners only when the
 * bounds really change. applyTransform hit-tests a point against the layout bounds and, on a hit,
 * hands a copy of the matrix to QIView.dispatchLayerBounds.
 */
package com.bririlin.lorlatro.layers;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.bririlin.lorlatro.platform.android.canvas.QIView;
import com.bririlin.lorlatro.platform.android.canvas.QIViewProvider;

import drawop.DrawTarget;

import lorlatro.layer.MatrixTransformListener;

import rendering.RenderContext;
import textrender.TextLayout;

public class TextLayer extends LGLayer {
    private TextLayout textLayout;
    private String text;
    private int textColor;
    private float textSize;

    // Hit-tests the point against the text bounds and reports this layer to the view when it is hit.
    @Override
    public boolean applyTransform(Matrix matrix, MatrixTransformListener.FloatPoint floatPoint) {
        if (textLayout == null) return false;
        RectF bound = textLayout.getBounds();
        if (bound.isEmpty()) return false;
        // The casts drop the fractional part before the test, so a touch at (10.9, 3.2) is tested
        // as (10, 3).
        boolean result = bound.contains((int) floatPoint.x, (int) floatPoint.y);

        if (result
                && sourceContext != null) {
            // A fresh copy is passed so that nothing done with it downstream can change the
            // caller's matrix.
            Matrix m = new Matrix(matrix);
            QIView.dispatchLayerBounds(((QIViewProvider) sourceContext.getViewHost()).view, this, m);
        }

        return result;
    }

    @Override
    public LayerType getLayerType() {
        return LayerType.TEXT;
    }

    @Override
    public void draw(RenderContext context, DrawTarget target) {
        if (textLayout != null) {
            target.draw(textLayout);
        }
    }

    @Override
    public RectF getBounds() {
        // Returns a new rectangle every time, and an empty one while no layout exists, so callers
        // may change the result freely.
        return textLayout == null ? new RectF() : new RectF(textLayout.getBounds());
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setText(String text, float size, RectF rect) {
        // The old bounds are read before the layout is rebuilt so they can be compared with the
        // new ones below.
        RectF stubRect = getBounds();
        textSize = size;
        this.text = text;
        textLayout = new TextLayout(text, size, rect);
        // A new layout does not carry the previous color, so the stored color is applied again
        // here.
        textLayout.setColor(textColor);
        RectF textRect = getBounds();

        if (!textRect.equals(stubRect))
            notifyBoundsChanged(textRect);
    }

    public void setTextColor(int color) {
        textColor = color;
        // A color set before any text is only stored, and setText applies it when it builds the
        // first layout.
        if (textLayout != null)
            textLayout.setColor(color);
    }

    public interface Tag {
    }
}
