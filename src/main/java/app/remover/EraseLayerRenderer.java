/*
 * Draws a layer onto a canvas by treating it as an AntiTheftLayer and painting its watermark with
 * a painter that is created once for each renderer. The width and height arguments are ignored.
 */
package app.remover;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.antitheftwm.AntiTheftWatermarkPainter;
import com.alrivik.feature.study.paper.AntiTheftLayer;

public class EraseLayerRenderer implements LayerRenderer {
    private final AntiTheftWatermarkPainter eraser;

    public EraseLayerRenderer() {
        eraser = new AntiTheftWatermarkPainter();
    }

    @Override
    public void draw(Canvas canvas, int width, int height, @NonNull PaperLayer layer) {
        // The layer passed in must be an AntiTheftLayer, or this cast throws ClassCastException.
        AntiTheftLayer watermarkLayer = (AntiTheftLayer) layer;
        eraser.drawWatermark(watermarkLayer.getWatermark(), canvas);
    }
}
