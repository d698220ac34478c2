package com.alrivik.feature.player.clouddrvie;

// Runs the wrapped action if it is not null
public final class NullSafeRunnable implements Runnable {
    public final Runnable action;

    public NullSafeRunnable(Runnable runnable) {
        this.action = runnable;
    }

    /**
     * Null is accepted at construction, and in that case run() does nothing.
     */
    @Override
    public final void run() {
        Runnable runnable = action;
        if (runnable != null) {
            runnable.run();
        }
    }
}
