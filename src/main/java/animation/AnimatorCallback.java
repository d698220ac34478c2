package animation;

/**
 * Receives the start, each frame (as the animated fraction from 0 to 1) and the end of an
 * animation.
 */
public interface AnimatorCallback {
    void onStarted();

    void onUpdated(float fraction);

    void onFinished();
}
