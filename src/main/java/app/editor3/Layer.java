package app.editor3;

import android.graphics.Matrix;
import android.graphics.RectF;

import app.imagecache.TransformState;

import lorlatro.layer.LayerBinding;

/**
 * Editor layer with bounds, matrix and state flags; attach binds it to a transform state.
 */
public interface Layer {
    boolean isEnabled();

    RectF getBounds();

    Matrix getMatrix();

    boolean isLocked();

    void attach(TransformState transformState, LayerBinding layerBinding);

    boolean isVisible();
}
