/*
 * Carries a failed cloud-drive query to the worker thread. Only the callback holder is kept, not
 * the code or message.
 */
package app.task3;

public final class EmptyTask2 implements Runnable {

    public final CloudDriveTask.IdeaTabDataSourceHolder owner;

    public EmptyTask2(CloudDriveTask.IdeaTabDataSourceHolder outer, int code, String message) {
        this.owner = outer;
    }

    @Override
    public final void run() {
        owner.outer.getClass();
    }
}
