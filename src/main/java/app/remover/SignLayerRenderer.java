/*
 * Draws a sign layer by treating it as a SignLayer and passing its sign objects to one
 * MultiSignRenderer. The surface size is ignored.
 */
package app.remover;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.sign.edit.multi.MultiSignRenderer;
import com.alrivik.feature.study.paper.SignLayer;

import java.util.List;

public class SignLayerRenderer implements LayerRenderer {
    private final MultiSignRenderer signRenderer;

    public SignLayerRenderer() {
        // The renderer is built with a null argument, and null is also passed when drawing.
        signRenderer = new MultiSignRenderer(null);
    }

    @Override
    public void draw(Canvas canvas, int surfaceWidth, int surfaceHeight, @NonNull PaperLayer layer) {
        // The layer passed in must be a SignLayer, or this cast throws ClassCastException.
        SignLayer signLayer = (SignLayer) layer;
        List<SignObject> signObjects = signLayer.getSigns();
        signRenderer.draw(canvas, signObjects, null);
    }
}
