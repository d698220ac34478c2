package layer;

import android.graphics.Path;

/**
 * One stroke drawn on a paint layer: the path the finger traced, in image coordinates.
 */
public class LayerSnapshot extends Path {

    public LayerSnapshot() {
    }

    /** The stroke's outline, for drawing and measuring. */
    public Path getPath() {
        return this;
    }
}
