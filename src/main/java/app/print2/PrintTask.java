package app.print2;

/**
 * One print job for the selected third-party printer; made by {@link PrintJobFactory}, it reports
 * through the {@link PrintCallback2} it was made with.
 */
public interface PrintTask {

    /** Starts the job; the work runs off the caller's thread. */
    void start();
}
