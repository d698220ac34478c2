package app.quanovel.share;

public final class ConditionalRunnable implements Runnable {
    public final boolean condition;
    public final Runnable task;

    /**
     * The condition is fixed at construction; run() never checks it again against current state.
     */
    public ConditionalRunnable(boolean z, Runnable runnable) {
        this.condition = z;
        this.task = runnable;
    }

    @Override
    public final void run() {
        if (this.condition) {
            this.task.run();
        }
    }
}
