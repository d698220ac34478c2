package http;

import com.belnotec.adversdk.strategy.impl.model.net.RequestCall;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.net.callback.RequestDispatcher;

/**
 * Runs enqueued calls on a small pool. A call equal to one still running (RequestCall compares by tag) is not
 * started again; a call leaves the running set when it reports success or failure.
 */
public class DefaultRequestDispatcher implements RequestDispatcher {
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Set<RequestCall> running = new HashSet<>();

    public void enqueue(final RequestCall call) {
        synchronized (running) {
            if (!running.add(call)) {
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                call.execute();
            }
        });
    }

    public void onCallSucceeded(RequestCall call) {
        finished(call);
    }

    public void onCallFailed(RequestCall call) {
        finished(call);
    }

    private void finished(RequestCall call) {
        synchronized (running) {
            running.remove(call);
        }
    }
}
