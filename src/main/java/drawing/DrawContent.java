package drawing;

import graphic.RenderPaint;

/**
 * Something drawn onto a canvas with a paint.
 */
public interface DrawContent {
    void draw(RenderPaint paint, DrawCanvas canvas);
}
