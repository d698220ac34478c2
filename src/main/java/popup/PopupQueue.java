package popup;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayDeque;

/**
 * Shows queued popup tasks one after another on the UI thread (queue 2): a task runs when the
 * previous one has run.
 */
public final class PopupQueue {
    private static final PopupQueue INSTANCE = new PopupQueue();

    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private boolean running;

    private PopupQueue() {
    }

    public static PopupQueue getInstance() {
        return INSTANCE;
    }

    public synchronized void enqueue(Runnable task) {
        if (task == null) {
            return;
        }
        tasks.add(task);
        if (!running) {
            running = true;
            ThreadManager.post(2, this::runNext);
        }
    }

    private void runNext() {
        Runnable task;
        synchronized (this) {
            task = tasks.poll();
            if (task == null) {
                running = false;
                return;
            }
        }
        try {
            task.run();
        } finally {
            ThreadManager.post(2, this::runNext);
        }
    }
}
