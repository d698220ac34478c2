/*
 * Wraps a Runnable and catches every Throwable it throws, including the NullPointerException from
 * a null wrapped runnable.
 */
package app.thread2;

public final class QuietRunnable implements Runnable {
    public final Runnable runnable;

    public QuietRunnable(Runnable runnable) {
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
