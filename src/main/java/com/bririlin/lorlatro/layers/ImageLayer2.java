/*
 * Image layer that draws a list of tiles through one draw op built from its data source, tile
 * list, source rect and scale. setImage records source, scale and tag, then calls updateTiles to
 * rebuild the tile list, bounds and draw op. getDrawParams hands the source to renderers.
 * applyTransform always returns false, so touches pass through.
 */
package com.bririlin.lorlatro.layers;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.mosaic2.LayerRef;

import app.layer2.DrawParamsProvider;

import lorlatro.layer.LayerBinding;

import common.util.MatrixPool;

import rendering.RenderContext;

import drawop.DrawTarget;
import drawop.TileDrawOp;

public class ImageLayer2 extends LGLayer implements DrawParamsProvider {
    /**
     * Returned live by getBounds and rewritten in place, so anyone holding the reference sees each
     * update.
     */
    private final RectF bounds = new RectF();

    private LayerBinding source;

    private TileDrawOp drawable;
    private List<LayerRef> tiles;
    private float scale;
    private Object tag;
    private RectF sourceBounds;

    @Override
    public boolean applyTransform(Matrix worldMatrix, FloatPoint touchPoint) {

        return false;
    }

    @Override
    public void draw(RenderContext context, DrawTarget target) {
        if (drawable != null) {
            target.draw(drawable);
        }
    }

    @Override
    public LayerType getLayerType() {
        return LayerType.IMAGE;
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    public RectF getOriginalBounds() {
        return sourceBounds;
    }

    public Object getTag() {
        return tag;
    }

    public List<LayerRef> getTiles() {
        return tiles;
    }

    public float getScale() {
        return scale;
    }

    /**
     * @param source 数据源
     */
    public void setImage(LayerBinding source, List<LayerRef> tiles, RectF rect, float scale, Object tag) {
        // A null source also resets scale to 0 and tag to null, ignoring the passed values. Source
        // and scale must be stored before updateTiles runs, because the new draw op reads them.
        if (source == null) {
            this.source = null;
            this.scale = 0;
            this.tag = null;
        } else {
            this.source = source;
            this.scale = scale;
            this.tag = tag;
        }

        updateTiles(tiles, rect);
    }

    @Override
    public LayerBinding getDrawParams() {
        return this.source;
    }

    /**
     * Null tiles clear the op, bounds, source bounds and tile list. Otherwise originalBounds must
     * be non-null, and the op is built from the current source and scale fields.
     */
    public void updateTiles(List<LayerRef> tiles, RectF originalBounds) {
        RectF bounds = this.bounds;
        if (tiles == null) {
            drawable = null;
            bounds.setEmpty();
            sourceBounds = null;
            this.tiles = null;
        } else {
            Matrix matrix = MatrixPool.obtain();
            // Only a translation by the rect's own origin, applied to a rect of the same size at zero,
            // so a rect at (10,20) of size 100x50 maps to (10,20)-(110,70).
            matrix.postTranslate(originalBounds.left, originalBounds.top);
            bounds.set(0, 0, originalBounds.width(), originalBounds.height());
            matrix.mapRect(bounds);


            // Copies the caller's list so the caller's later edits do not reach the draw op.
            this.tiles = new ArrayList<>(tiles);

            matrix = new Matrix();
            // A fresh matrix, kept apart from the pooled one, scales uniformly; for example, scale
            // 0.5 draws the tiles at half size.
            matrix.postScale(scale, scale);
            drawable = new TileDrawOp(source, originalBounds, matrix, this.tiles);
            // Stored as a copy, so getOriginalBounds does not change when the caller later edits
            // its rect.
            sourceBounds = new RectF(originalBounds);
        }
    }
}
