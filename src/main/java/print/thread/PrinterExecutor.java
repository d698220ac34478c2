package print.thread;

import com.ralbetor.print.exception.NoInitException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * The printer's task queue: one worker thread runs posted tasks in order. It takes tasks only between
 * {@link #start()} and {@link #stop()}; {@link #stop()} lets the tasks already posted finish and may be
 * called from a task on the queue itself.
 */
public class PrinterExecutor {
    private ExecutorService executor;

    public synchronized void start() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "PrinterExecutor");
                thread.setDaemon(true);
                return thread;
            });
        }
    }

    /** Posts task to the queue; throws NoInitException when the queue is not started. */
    public void execute(Runnable task) throws NoInitException {
        ExecutorService current;
        synchronized (this) {
            current = executor;
        }
        if (current == null || current.isShutdown()) {
            throw new NoInitException("printer task queue is not started");
        }
        try {
            current.execute(task);
        } catch (RejectedExecutionException e) {
            throw new NoInitException("printer task queue is stopped");
        }
    }

    public synchronized void stop() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
