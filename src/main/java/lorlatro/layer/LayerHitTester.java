/*
 * Single-method contract that decides whether the given normalized coordinates hit a layer,
 * consulting a gesture handler and the view matrix.
 */
package lorlatro.layer;

import android.graphics.Matrix;

import com.bririlin.lorlatro.layers.LGLayer;

public interface LayerHitTester {

    boolean hitTest(LayerGestureHandler layerGestureHandler, LGLayer layer, float[] normalized, Matrix viewMatrix, Matrix tempMatrix);
}
