package drawing;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Canvas a draw pass writes to; forwards to an android.graphics.Canvas.
 */
public class DrawCanvas {
    private final Canvas canvas;

    public DrawCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public int save() {
        return canvas.save();
    }

    public void restore() {
        canvas.restore();
    }

    public void clipRect(RectF rect) {
        canvas.clipRect(rect);
    }

    public void concat(Matrix matrix) {
        if (matrix != null) {
            canvas.concat(matrix);
        }
    }
}
