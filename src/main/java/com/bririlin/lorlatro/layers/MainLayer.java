/*
 * Layer that draws a whole bound source through a draw op built from it and exposes that source as
 * its draw params. Its bounds run from the origin to the source's index and count.
 */
package com.bririlin.lorlatro.layers;

import android.graphics.Matrix;
import android.graphics.RectF;

import lorlatro.layer.LayerBinding;

import app.layer2.DrawParamsProvider;

import rendering.RenderContext;

import drawop.BindingDrawable;
import drawop.DrawTarget;
import drawop.MainDrawOp;

public class MainLayer extends LGLayer implements DrawParamsProvider {

    private LayerBinding source;
    private MainDrawOp drawable;
    private RectF bounds = new RectF();

    @Override
    public boolean applyTransform(Matrix worldMatrix, FloatPoint touchPoint) {
        return false;
    }

    @Override
    public void draw(RenderContext context, DrawTarget target) {
        if (drawable == null) return;
        target.draw(drawable);
    }

    @Override
    public LayerType getLayerType() {
        return LayerType.MAIN;
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    public void setSource(LayerBinding source) {
        // The same reference returns early, so the draw op is rebuilt only for a new source. A
        // non-null source replaces the bounds object, so references from earlier getBounds calls
        // keep the old values. A null source still gets a draw op and empties the current bounds
        // in place.
        if (this.source == source) return;
        this.source = source;
        drawable = new BindingDrawable(source);
        if (this.source != null) {
            bounds = new RectF(0, 0, this.source.getIndex(), this.source.getCount());
        } else {
            bounds.setEmpty();
        }
    }

    public LayerBinding getSource() {
        return getDrawParams();
    }

    @Override
    public LayerBinding getDrawParams() {
        return source;
    }
}
