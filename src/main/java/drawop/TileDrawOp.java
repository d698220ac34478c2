package drawop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.List;

import app.mosaic2.LayerRef;
import drawing.DrawCanvas;
import drawing.DrawContent;
import graphic.RenderPaint;
import imageedit.FilterRecorder;
import layer.LayerSnapshot;
import lorlatro.layer.LayerBinding;

/**
 * Draws an image layer's source picture through its tiles: inside the original bounds, each
 * tile's path is a clip through which the picture is drawn with the op's matrix.
 */
public class TileDrawOp implements DrawContent {
    private final LayerBinding source;
    private final RectF originalBounds;
    private final Matrix matrix;
    private final List<LayerRef> tiles;
    private Bitmap bitmap;

    public TileDrawOp(LayerBinding source, RectF originalBounds, Matrix matrix, List<LayerRef> tiles) {
        this.source = source;
        this.originalBounds = originalBounds;
        this.matrix = matrix;
        this.tiles = tiles;
    }

    @Override
    public void draw(RenderPaint paint, DrawCanvas drawCanvas) {
        if (tiles == null || source == null || source.getLayer() == null) {
            return;
        }
        if (bitmap == null) {
            FilterRecorder layer = source.getLayer();
            String path = layer.getImagePath();
            if (path == null) {
                return;
            }
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return;
            }
        }
        Canvas canvas = drawCanvas.getCanvas();
        canvas.save();
        if (originalBounds != null) {
            canvas.clipRect(originalBounds);
        }
        for (LayerRef tile : tiles) {
            LayerSnapshot shape = tile.getLayer();
            if (shape == null) {
                continue;
            }
            canvas.save();
            canvas.clipPath(shape.getPath());
            canvas.drawBitmap(bitmap, matrix, paint.getPaint());
            canvas.restore();
        }
        canvas.restore();
    }
}
