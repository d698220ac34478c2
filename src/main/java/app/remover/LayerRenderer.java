/*
 * Contract for drawing one kind of paper layer onto a canvas of a given size.
 */
package app.remover;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

public interface LayerRenderer<T extends PaperLayer> {
    void draw(Canvas canvas, int surfaceWidth, int surfaceHeight, @NonNull T layer);
}
