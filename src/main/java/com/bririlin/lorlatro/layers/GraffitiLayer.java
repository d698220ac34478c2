/*
 * Holds freehand strokes as a layer, keeping one combined bounding box in step with them and
 * drawing them all through a single draw op. Its applyTransform always returns false, so it never
 * takes a touch.
 */
package com.bririlin.lorlatro.layers;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.graffiti.GraffitiPathData;

import rendering.RenderContext;

import drawop.DrawTarget;
import drawop.GraffitiDrawOp;

public class GraffitiLayer extends LGLayer {
    private final RectF bounds = new RectF();
    private GraffitiDrawOp graffiti;

    @Override
    public LayerType getLayerType() {
        return LayerType.GRAFFITI;
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    /**
     * Returns a fresh copy, so callers cannot change the list the draw op holds; null means no
     * strokes are set.
     */
    public List<GraffitiPathData> getStrokes() {
        if (graffiti == null || graffiti.getStrokes() == null) {
            return null;
        }
        return new ArrayList<>(graffiti.getStrokes());
    }

    /**
     * Rebuilds bounds in place as the union of each stroke path's control-point bounds;
     * RectF.union replaces an empty rect outright, so the first stroke seeds it. An empty list
     * leaves bounds empty but still builds a draw op.
     */
    public void setStrokes(List<GraffitiPathData> strokes) {
        RectF rect = new RectF();
        RectF bounds = this.bounds;
        bounds.setEmpty();

        if (strokes == null) {
            graffiti = null;
        } else {
            for (GraffitiPathData stroke : strokes) {
                stroke.getPath().computeBounds(rect, false);
                bounds.union(rect);
            }
            graffiti = new GraffitiDrawOp(new ArrayList<>(strokes));
        }
    }

    @Override
    public boolean applyTransform(Matrix worldMatrix, FloatPoint touchPoint) {
        return false;
    }

    @Override
    public void draw(RenderContext context, DrawTarget target) {
        if (graffiti != null) {
            target.draw(graffiti);
        }
    }
}
