package render;

import paint.Painter;

/**
 * A surface the image editor draws on through a painter.
 */
public interface DrawSurface {
    Painter getPainter();
}
