/*
 * Listener that receives a new point position as x and y floats.
 */
package app.photoview;

public interface PositionListener {

    void onPositionChanged(float pointX, float pointY);

}
