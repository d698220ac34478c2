package gesture;

/**
 * Receiver of a photo view's touch gestures, as the touch handler reports them: a one-finger drag
 * by (dx, dy), a fling at (x, y) with velocity (vx, vy), and a pinch by a scale factor around a focus.
 */
public interface PhotoViewListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
