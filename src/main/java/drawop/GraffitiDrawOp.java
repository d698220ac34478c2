package drawop;

import android.graphics.Paint;

import java.util.List;

import app.graffiti.GraffitiPathData;
import drawing.DrawCanvas;
import drawing.DrawContent;
import graphic.RenderPaint;
import paint.PaintParams;

/**
 * Draws graffiti strokes in order, each path with its own paint settings.
 */
public class GraffitiDrawOp implements DrawContent {
    private final List<GraffitiPathData> strokes;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraffitiDrawOp(List<GraffitiPathData> strokes) {
        this.strokes = strokes;
    }

    public List<GraffitiPathData> getStrokes() {
        return strokes;
    }

    @Override
    public void draw(RenderPaint renderPaint, DrawCanvas canvas) {
        if (strokes == null) {
            return;
        }
        for (GraffitiPathData stroke : strokes) {
            PaintParams params = stroke.getPaint();
            Paint p = paint;
            p.reset();
            p.setAntiAlias(true);
            if (params.hasColor()) {
                p.setColor(params.getColor());
            }
            p.setStrokeWidth(params.getStrokeWidth());
            if (params.getStyle() != null) {
                p.setStyle(params.getStyle());
            }
            if (params.getStrokeCap() != null) {
                p.setStrokeCap(params.getStrokeCap());
            }
            if (params.getXfermode() != null) {
                p.setXfermode(params.getXfermode());
            }
            canvas.getCanvas().drawPath(stroke.getPath(), p);
        }
    }
}
