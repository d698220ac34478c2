/*
 * Runs on the worker thread with a raw cloud-drive reply and hands it to
 * CloudDriveTask.parseResponse for the owning task.
 */
package app.task3;

public final class ResponseTask implements Runnable {

    public final CloudDriveTask.IdeaTabDataSourceHolder owner;
    public final String response;

    public ResponseTask(CloudDriveTask.IdeaTabDataSourceHolder outer, String response) {
        this.owner = outer;
        this.response = response;
    }

    @Override
    public final void run() {
        CloudDriveTask.parseResponse(owner.outer, response);
    }
}
