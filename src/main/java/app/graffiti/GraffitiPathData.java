package app.graffiti;

import drawing.LayerSnapshot;
import drawing.PaintSettings;

/**
 * A stroke: paint settings plus its path, both created empty.
 */
public class GraffitiPathData {
    private PaintSettings paint = new PaintSettings();
    private LayerSnapshot path = new LayerSnapshot();

    public GraffitiPathData() {
    }

    public PaintSettings getPaint() {
        return paint;
    }

    public LayerSnapshot getPath() {
        return path;
    }
}
