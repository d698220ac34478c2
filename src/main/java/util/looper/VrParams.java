/*
 * Holds a queue of Runnables. post from the main thread queues the task, and re-posting the same
 * instance moves it to the end rather than duplicating it. post from any other thread runs the
 * task at once. runPending moves the queued tasks out under the lock and runs them. After cancel,
 * post drops every task.
 */
package util.looper;

import android.os.Looper;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class VrParams {
    public VrParams() {
        this.pendingQueue = new LinkedBlockingQueue<>();
        this.drainingQueue = new LinkedBlockingQueue<>();
        this.lock = new Object();
        this.released = false;
    }
    private Queue<Runnable> pendingQueue;  
    private Queue<Runnable> drainingQueue; 
    private final Object lock;             
    private boolean released;              

    public void runPending() {
        synchronized (lock) {
            // Tasks are moved under the lock but run outside it, so a task may post new work,
            // which waits for the next runPending.
            drainingQueue.addAll(pendingQueue);
            pendingQueue.clear();
        }

        while (drainingQueue.size() > 0) {
            Runnable task = drainingQueue.poll();
            task.run();
        }
    }

    public void cancel() {
        released = true;
    }

    public void post(Runnable r) {
        if (released) return;
        if (r == null) return;

        if (Looper.getMainLooper() == Looper.myLooper()) {
            synchronized (lock) {
                pendingQueue.remove(r);
                pendingQueue.offer(r);
            }
        } else {
            r.run();
        }
    }
}
