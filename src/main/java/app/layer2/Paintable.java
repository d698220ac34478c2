package app.layer2;

import android.graphics.RectF;

import drawop.DrawTarget;
import rendering.RenderContext;

/**
 * Something the image editor can draw into a draw target and that has bounds in its own space.
 */
public interface Paintable {
    RectF getBounds();

    void draw(RenderContext context, DrawTarget target);
}
