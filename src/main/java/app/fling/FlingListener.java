/*
 * Callbacks that FlingAnimator fires when a fling starts and when it stops.
 */
package app.fling;

public interface FlingListener {
    void onEnd();

    void onStart();
}
