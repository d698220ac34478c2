/*
 * Runs the manager's onFinished callback with the stored flag and the manager's results as they
 * stand when run, not when constructed.
 */
package com.uc.webview.internal.setup.component;

public final class NotifyRunnable implements Runnable {
    public final ComponentManager manager;
    public final boolean forced;

    public NotifyRunnable(ComponentManager componentManager, boolean z) {
        this.manager = componentManager;
        this.forced = z;
    }

    @Override
    public final void run() {
        this.manager.callback.onFinished(this.forced, this.manager.results);
    }
}
