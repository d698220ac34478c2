/*
 * Draws the given content clipped to a fixed rectangle. The canvas state is saved before the clip
 * and restored after drawing, so the clip does not reach later operations on the same canvas.
 */
package render.clip;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import graphic.RenderPaint;

import drawing.DrawCanvas;
import drawing.DrawContent;

public class RectClipDrawOp extends DrawOp {

    private final RectF rect;

    public RectClipDrawOp(@NonNull RectF clipRect) {
        this.rect = clipRect;
    }

    @Override
    public void draw(DrawCanvas canvas, RenderPaint paint, DrawContent content) {
        RectF clipRect = this.rect;
        // An empty rectangle would hide everything, so the content is skipped completely and the
        // canvas is left untouched.
        if (clipRect.isEmpty()) {
            return;
        }
        canvas.save();
        canvas.clipRect(clipRect);
        content.draw(paint, canvas);
        canvas.restore();
    }

}
