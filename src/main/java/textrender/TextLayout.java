package textrender;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import drawing.DrawCanvas;
import drawing.DrawContent;
import graphic.RenderPaint;

/**
 * Laid-out text of a text layer: the text at the given size inside the box the text measurer
 * computed (wrapping only at explicit newlines), drawn at the box's top-left in the layer's
 * coordinates with the layer's text color.
 */
public class TextLayout implements DrawContent {
    private final String text;
    private final RectF bounds;
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private StaticLayout layout;

    public TextLayout(String text, float textSize, RectF rect) {
        this.text = text == null ? "" : text;
        this.bounds = rect == null ? new RectF() : new RectF(rect);
        textPaint.setTextSize(textSize);
    }

    public RectF getBounds() {
        return bounds;
    }

    public void setColor(int color) {
        textPaint.setColor(color);
    }

    @Override
    public void draw(RenderPaint paint, DrawCanvas canvas) {
        if (layout == null) {
            int width = Math.max(1, (int) Math.ceil(bounds.width()));
            layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        }
        Canvas c = canvas.getCanvas();
        c.save();
        c.translate(bounds.left, bounds.top);
        layout.draw(c);
        c.restore();
    }
}
