/*
 * Per-layer gesture policy: whether a layer may be selected or moved, plus a hook that applies a
 * transform using base, transform and scratch matrices.
 */
package lorlatro.layer;

import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bririlin.lorlatro.layers.LGLayer;

public interface LayerGestureHandler {
    boolean canSelect(LGLayer layer);

    boolean canMove(LGLayer layer);

    boolean handleTransform(@NonNull LGLayer layer, Object canvas, Matrix baseMatrix,
                            @NonNull Matrix transformMatrix,
                            @NonNull Matrix tempMatrix);
}
