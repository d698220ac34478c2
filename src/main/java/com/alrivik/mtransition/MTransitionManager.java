package com.alrivik.mtransition;

/**
 * The name some callers use for the shared transition registry; hands out TransitionManager's
 * single instance.
 */
public final class MTransitionManager {

    private MTransitionManager() {
    }

    public static TransitionManager getInstance() {
        return TransitionManager.getInstance();
    }
}
