/*
 * Gesture callback for press, release, drag and fling; every method except release gets float x
 * and y values.
 */
package app.image.callback;

public interface GestureListener {
    void onPress(float x, float y);

    void onRelease();

    void onDrag(float x, float y);

    void onFling(float x, float y);
}
