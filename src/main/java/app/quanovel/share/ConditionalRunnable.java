/*
 * Wraps a task so that run executes it only when the flag fixed at construction is true, and
 * otherwise does nothing.
 */
package app.quanovel.share;

public final class ConditionalRunnable implements Runnable {
    public final boolean condition;
    public final Runnable task;

    public ConditionalRunnable(boolean condition, Runnable task) {
        this.condition = condition;
        this.task = task;
    }

    @Override
    public final void run() {
        if (this.condition) {
            this.task.run();
        }
    }
}
