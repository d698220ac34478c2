/*
 * Declares a startable task with an id, title, path and error.
 */
package s40;

public interface WorkerTask {
    int getId();
    String getTitle();

    Throwable getError();
    void start();

    String getPath();

}
