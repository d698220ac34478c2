/*
 * Adds start and end points to a style, each a PointF created and stored on first access so
 * callers can move it in place.
 */
package model;

import android.graphics.PointF;

import app.graffiti.style.SpriteState;

public class EndpointState extends SpriteState {
    public PointF getEnd() {
        return (PointF) getOrPut("mEnd", new PointF());
    }

    public PointF getStart() {
        return (PointF) getOrPut("mStart", new PointF());
    }

    public PointF getStartPoint() {
        return getStart();
    }

    public PointF getEndPoint() {
        return getEnd();
    }
}
