package paint;

import android.graphics.Matrix;
import android.graphics.RectF;

import layer.LayerSnapshot;
import lorlatro.layer.RefCountedBitmap;

/**
 * Draw calls of a draw surface.
 */
public interface Painter {
    void save();

    void restore();

    void restoreToCount(int saveCount);

    int saveLayer(RectF bounds, PaintParams paintParams, int saveFlags);

    void concat(Matrix matrix);

    void clipRect(RectF rect);

    void drawText(String text, PaintParams paintParams);

    void drawPath(LayerSnapshot layer, PaintParams paintParams);

    void drawBitmap(RefCountedBitmap bitmap, Matrix matrix, PaintParams paintParams);
}
