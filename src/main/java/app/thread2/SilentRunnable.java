/*
 * Same as QuietRunnable: runs the wrapped task and discards any Throwable, Errors included, so
 * nothing propagates.
 */
package app.thread2;

public final class SilentRunnable implements Runnable {
    public final Runnable runnable;

    public SilentRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        try {
            this.runnable.run();
        } catch (Throwable ignored) {
        }
    }
}
