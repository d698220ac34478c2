/*
 * One graffiti stroke: the paint settings and the path geometry, both created with the object and
 * never replaced.
 */
package app.graffiti;

import layer.LayerSnapshot;
import paint.PaintParams;

public class GraffitiPathData {
    private PaintParams paint = new PaintParams();
    private LayerSnapshot path = new LayerSnapshot();

    public GraffitiPathData() {
    }

    public PaintParams getPaint() {
        return paint;
    }

    public LayerSnapshot getPath() {
        return path;
    }
}
