package drawop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import drawing.DrawCanvas;
import graphic.RenderPaint;
import imageedit.FilterRecorder;
import lorlatro.layer.LayerBinding;

/**
 * Draws the image a layer binding points at, decoded from its file on first draw, at the origin.
 */
public class BindingDrawable extends MainDrawOp {
    private final LayerBinding source;
    private Bitmap bitmap;

    public BindingDrawable(LayerBinding source) {
        this.source = source;
    }

    @Override
    public void draw(RenderPaint paint, DrawCanvas canvas) {
        if (source == null || source.getLayer() == null) {
            return;
        }
        if (bitmap == null) {
            FilterRecorder layer = source.getLayer();
            String path = layer.getImagePath();
            if (path == null) {
                return;
            }
            bitmap = BitmapFactory.decodeFile(path);
        }
        if (bitmap != null) {
            canvas.getCanvas().drawBitmap(bitmap, 0, 0, paint.getPaint());
        }
    }
}
