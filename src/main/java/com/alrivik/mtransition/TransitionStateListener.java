/*
 * Callbacks for a transition's start, progress and end, each with its open or close direction.
 */
package com.alrivik.mtransition;

public interface TransitionStateListener {
    void onStart(MTransition transitions, boolean isOpen);
    void onProgress(MTransition transitions, boolean isOpen, float progress);
    void onEnd(MTransition transitions, boolean isOpen);

    /**
     * The default passes on to onEnd. An implementation whose onEnd calls this method must
     * override it, or the two calls will recurse forever.
     */
    default void onTransitionEnd(MTransition transitions, boolean isOpen) {
        onEnd(transitions, isOpen);
    }
}
