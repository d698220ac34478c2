package engine;

import android.graphics.Bitmap;

/**
 * Process-wide state of the picture editor's engine: the preview bitmap of the picture being
 * opened, decoded ahead of the first rendered frame.
 */
public final class EditorEngine {

    public static final EditorEngine INSTANCE = new EditorEngine();

    private volatile Bitmap previewBitmap;

    private EditorEngine() {
    }

    /** Keeps the preview of the picture being opened; null drops it. */
    public void setPreviewBitmap(Bitmap bitmap) {
        this.previewBitmap = bitmap;
    }
}
