package filter;

import android.graphics.Bitmap;

import editor.EditorContext;
import imageedit.FilterRecorder;

/**
 * Renders an image source to a bitmap off the main thread with the editor's bitmap decoder (the
 * origin-compare view uses it when the canvas view holds no bitmap for the source).
 */
public class FilterBitmapRenderer {
    private final FilterRecorder source;
    private final EditorContext renderContext;

    public FilterBitmapRenderer(FilterRecorder source, EditorContext renderContext) {
        this.source = source;
        this.renderContext = renderContext;
    }

    /**
     * The decoded bitmap of the source's current path, or null when it cannot be read.
     */
    public Bitmap render() {
        return renderContext.getBitmapDecoder().decode(source.getPath(), null);
    }
}
