package com.alrivik.upipe.processor;

import android.content.Context;
import android.os.Handler;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a processing pipe. {@link #build()} starts it; inputs given to {@link #process} before
 * the pipe reports itself started wait and are handed on once it has started. Every task runs on
 * the handler set with {@link #setHandler}, or on the work thread when none is set.
 */
public abstract class ScanProcessor<IMPL extends ScanProcessor, INPUT> implements IProcessor<INPUT> {
    protected final Context context;
    private Handler handler;
    private IProcessor.Callback pipeCallback;
    private long timeout;
    private boolean started;
    private final List<INPUT> pendingInputs = new ArrayList<>();

    public ScanProcessor(Context context) {
        this.context = context;
    }

    protected abstract void start();

    protected abstract void release();

    protected abstract IMPL getProcessor();

    protected abstract void processInput(INPUT input);

    protected abstract void stopScan();

    public IMPL setHandler(Handler handler) {
        this.handler = handler;
        return getProcessor();
    }

    public IMPL setPipeCallback(IProcessor.Callback callback) {
        this.pipeCallback = callback;
        return getProcessor();
    }

    public IMPL setTimeout(long timeout) {
        this.timeout = timeout;
        return getProcessor();
    }

    public IProcessor build() {
        postTask(this::start);
        return getProcessor();
    }

    public void process(INPUT input) {
        postTask(() -> {
            if (started) {
                processInput(input);
            } else {
                pendingInputs.add(input);
            }
        });
    }

    public void stop() {
        postTask(this::stopScan);
    }

    public void destroy() {
        postTask(() -> {
            started = false;
            pendingInputs.clear();
            release();
        });
    }

    /** Called by the implementation once start() is done; false drops the inputs that wait. */
    protected void notifyStarted(boolean success) {
        started = success;
        List<INPUT> inputs = new ArrayList<>(pendingInputs);
        pendingInputs.clear();
        if (success) {
            for (INPUT input : inputs) {
                processInput(input);
            }
        }
    }

    /** Called by the implementation when it can do nothing more with the current input. */
    protected void finish() {
        pendingInputs.clear();
    }

    protected void postTask(Runnable task) {
        if (handler != null) {
            handler.post(task);
        } else {
            ThreadManager.post(ThreadManager.THREAD_WORK, task);
        }
    }
}
