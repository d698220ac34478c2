package layer.action;

import imageedit.FilterRecorder;
import lorlatro.layer.RefCountedBitmap;

/**
 * Result of an action run ahead of its handler: the filtered source and the bitmap rendered for
 * it. The receiver owns the bitmap reference and releases it.
 */
public class ExecutionContext extends ActionHandler.HandleResult {
    private final FilterRecorder doc;
    private final RefCountedBitmap bitmap;

    public ExecutionContext(FilterRecorder doc, RefCountedBitmap bitmap) {
        this.doc = doc;
        this.bitmap = bitmap;
    }

    public FilterRecorder getDoc() {
        return doc;
    }

    public FilterRecorder getSource() {
        return getDoc();
    }

    public RefCountedBitmap getBitmap() {
        return bitmap;
    }
}
