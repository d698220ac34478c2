package app.graffiti.style;

import android.graphics.PointF;

/**
 * Both getters return the stored PointF itself, creating it on first access.
 */
public class EndpointState extends SpriteState {
    public PointF getEnd() {
        return (PointF) getOrPut("mEnd", new PointF());
    }

    public PointF getStart() {
        return (PointF) getOrPut("mStart", new PointF());
    }
}
