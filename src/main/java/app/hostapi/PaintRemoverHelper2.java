package app.hostapi;

/**
 * Opens the paint remover window for a local image.
 */
public interface PaintRemoverHelper2 {
    void openPaintRemoverWindow(String localPath, boolean isExport);
}
