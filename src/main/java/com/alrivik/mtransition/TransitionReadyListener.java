/*
 * A single-method callback that is given a TransitionBuilder through onReady.
 */
package com.alrivik.mtransition;

public interface TransitionReadyListener {
    void onReady(TransitionBuilder transitionBuilder);
}
