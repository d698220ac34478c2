/*
 * A no-op base class for TransitionStateListener. onEnd passes on to onTransitionEnd, so
 * subclasses only need to override the methods they use.
 */
package com.alrivik.mtransition;

public abstract class TransitionStateAdapter implements TransitionStateListener {
    @Override
    public void onStart(MTransition transitions, boolean isOpen) {}

    @Override
    public void onProgress(MTransition transitions, boolean isOpen, float progress) {}

    @Override
    public void onEnd(MTransition transitions, boolean isOpen) {
        onTransitionEnd(transitions, isOpen);
    }

    /**
     * This empty override must stay: the interface default calls onEnd, and onEnd here calls this
     * method, so without it the two would call each other forever.
     */
    public void onTransitionEnd(MTransition transitions, boolean isOpen) {}

}
