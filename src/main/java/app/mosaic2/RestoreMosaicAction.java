/*
 * Holds two sets of an image layer's mosaic state for the layer id: the new transform, tiles and
 * bounds, and an overlay set with the values from before the change. MosaicActionHandler applies
 * the first set on redo and the overlay set on undo. Each non-null argument is copied into a new
 * Matrix, list or RectF, so later changes to the caller's objects do not alter the record; null
 * stays null.
 */
package app.mosaic2;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import layer.action.LayerStateAction;

public class RestoreMosaicAction extends LayerStateAction {


    /**
     * New state, applied by doAction.
     */
    private final Matrix matrix;


    private final List<LayerRef> layers;


    private final RectF bounds;


    /**
     * Prior state, applied by undoAction.
     */
    private final Matrix overlayMatrix;


    /**
     * The list itself is copied, but its LayerRef elements are shared with the caller.
     */
    private final List<LayerRef> overlayLayers;


    private final RectF overlayBounds;

    public RestoreMosaicAction(String layerId,
                               @Nullable Matrix matrix,
                               @Nullable List<LayerRef> layers,
                               @Nullable RectF bounds,
                               @Nullable Matrix overlayMatrix,
                               @Nullable List<LayerRef> overlayLayers,
                               @Nullable RectF overlayBounds) {
        super(layerId);
        this.matrix = matrix != null ? new Matrix(matrix) : null;
        this.layers = layers != null ? new ArrayList<LayerRef>(layers) : null;
        this.bounds = bounds != null ? new RectF(bounds) : null;
        this.overlayMatrix = overlayMatrix != null ? new Matrix(overlayMatrix) : null;
        this.overlayLayers = overlayLayers != null ? new ArrayList<LayerRef>(overlayLayers) : null;
        this.overlayBounds = overlayBounds != null ? new RectF(overlayBounds) : null;
    }

    @Nullable
    public Matrix getOverlayMatrix() {
        return overlayMatrix;
    }

    @Nullable
    public List<LayerRef> getOverlayLayers() {
        return overlayLayers;
    }

    @Nullable
    public RectF getOverlayBounds() {
        return overlayBounds;
    }

    @Nullable
    public Matrix getMatrix() {
        return matrix;
    }

    @Nullable
    public List<LayerRef> getLayers() {
        return layers;
    }

    @Nullable
    public RectF getBounds() {
        return bounds;
    }
}
