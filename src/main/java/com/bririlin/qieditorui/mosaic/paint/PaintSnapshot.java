/*
 * Holds one captured state of the painting: the block bitmap, the stroke lists and the painted
 * bounds, plus a tag the caller can attach.
 */
package com.bririlin.qieditorui.mosaic.paint;

import android.graphics.Bitmap;
import android.graphics.RectF;

import app.mosaic2.LayerRef;

import java.util.ArrayList;
import java.util.List;

public class PaintSnapshot {

    public final Bitmap bitmap;

    public final List<LayerRef> committedPaths;

    public final List<LayerRef> pendingPaths;

    /**
     * Committed paths followed by pending ones, the same order in which they are drawn.
     */
    public final List<LayerRef> allPaths;

    public final RectF bounds;

    /**
     * Ratio of block bitmap size to source image size, taken from bitmapScale at capture.
     */
    public final float strokeScale;

    public Object tag;

    public PaintSnapshot(Bitmap bitmap, List<LayerRef> paths, List<LayerRef> static_paths, RectF bounds, float strokeScale) {
        this.bitmap = bitmap;
        this.committedPaths = static_paths;
        this.pendingPaths = paths;
        this.bounds = bounds;
        this.strokeScale = strokeScale;
        this.allPaths = new ArrayList<>();
        if (static_paths != null) {
            this.allPaths.addAll(static_paths);
        }
        if (paths != null) {
            this.allPaths.addAll(paths);
        }
    }
}
