/*
 * Forwards each lifecycle call to a replaceable target set through setLifecycle. Until a target is
 * set, or after it is set to null, every call is a no-op.
 */
package com.uc.compass.page.lifecycle;

import com.uc.compass.export.WebCompass;

public class LifecycleWrapper implements WebCompass.ILifecycle {
    /**
     * May be null, so each perform method checks it before forwarding.
     */
    private WebCompass.ILifecycle lifecycle;

    @Override
    public void performCreate() {
        if (null != lifecycle) {
            lifecycle.performCreate();
        }
    }

    @Override
    public void performDestroy() {
        if (null != lifecycle) {
            lifecycle.performDestroy();
        }
    }

    @Override
    public void performPause() {
        if (null != lifecycle) {
            lifecycle.performPause();
        }
    }

    @Override
    public void performResume() {
        if (null != lifecycle) {
            lifecycle.performResume();
        }
    }

    @Override
    public void performStart() {
        if (null != lifecycle) {
            lifecycle.performStart();
        }
    }

    @Override
    public void performStop() {
        if (null != lifecycle) {
            lifecycle.performStop();
        }
    }

    /**
     * A new target takes effect on the next call, and earlier lifecycle events are not replayed to
     * it.
     */
    public void setLifecycle(WebCompass.ILifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }
}
