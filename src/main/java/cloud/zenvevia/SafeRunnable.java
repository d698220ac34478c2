/*
 * Wraps a Runnable so that any Exception thrown by its run is caught and dropped, and never
 * reaches the executing thread.
 */
package cloud.zenvevia;

public final class SafeRunnable implements Runnable {
    public final Runnable task;

    public SafeRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Runnable task = this.task;
        try {
            task.run();
        } catch (Exception e) {
            e.toString();
        }
    }
}
