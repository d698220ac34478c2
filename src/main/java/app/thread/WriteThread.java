/*
 * Singleton that runs each write as a WriteTask on its own single-thread executor, so writes are
 * handled one at a time. write blocks the calling thread until the task ends or five seconds pass.
 * It records failure in timedOut and reports it through the ErrorListener.
 */
package app.thread;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class WriteThread {

    private static WriteThread instance;
    /**
     * Written by setEnabled as the inverse of its argument, and cleared after a failed write.
     */
    boolean disabled = false;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    public boolean synced = false;
    public boolean timedOut = false;

    private WriteThread() {
    }

    public interface ErrorListener {
        void onError(int code);
    }

    public static WriteThread getInstance() {
        if (instance == null) {
            instance = new WriteThread();
        }
        return instance;
    }

    /**
     * Interruption, task failure and timeout all set timedOut, clear disabled and report code 3. A
     * timed-out task is not cancelled and stays on the executor, so later writes queue behind it.
     */
    public void write(byte[] data, boolean isSync, ErrorListener errorListener) {
        WriteTask writeTask = new WriteTask(this, errorListener, data, isSync);
        Future<?> future = executor.submit(writeTask);
        try {
            boolean isLog = PrinterHelper.isLog;
            // Wait at most five seconds for the write to finish
            future.get(5L, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            this.timedOut = true;
            this.disabled = false;
            if (errorListener != null) {
                errorListener.onError(3);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.disabled = !enabled;
    }
}
