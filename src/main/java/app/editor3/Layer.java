package app.editor3;

import android.graphics.Matrix;
import android.graphics.RectF;

import app.imagecache.TransformState;

import lorlatro.layer.LayerBinding;

/**
 * Editor layer with display rect, matrix and state flags; bindSource binds it to a transform state.
 */
public interface Layer {
    boolean isShownInMainView();

    RectF getDisplayRect();

    Matrix getDisplayMatrix();

    boolean needsRefresh();

    void bindSource(TransformState transformState, LayerBinding layerBinding);

    boolean isUndoRedoEnabled();
}
