package com.uc.compass.page.lifecycle;

/**
 * Base of the activity and window lifecycle helpers: holds the wrapper that the helpers' calls go
 * to; the wrapper forwards them to the lifecycle set on it, or drops them while none is set.
 */
public abstract class CompassLifecycleHelper {
    private final LifecycleWrapper lifecycle = new LifecycleWrapper();

    public LifecycleWrapper getLifecycle() {
        return lifecycle;
    }
}
