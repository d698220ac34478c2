package com.alrivik.feature.study.main.detector;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared single background thread on which the frame detectors run, one frame at a time.
 */
public final class DetectorExecutor implements Executor {

    private static final DetectorExecutor INSTANCE = new DetectorExecutor();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "detector-executor");
        t.setDaemon(true);
        return t;
    });

    private DetectorExecutor() {
    }

    public static DetectorExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(@NonNull Runnable command) {
        worker.execute(command);
    }
}
