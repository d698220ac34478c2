// Stand-in for the maker's file uploader (not taken from any registry): a plain stand-in. There is no upload
// service: a task waits, then fails with "uploader service not available" on a background thread.
package com.uploader.export;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploaderCreator {
    private static final UploaderCreator INSTANCE = new UploaderCreator();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static UploaderCreator get() {
        return INSTANCE;
    }

    public boolean uploadAsync(final IUploaderTask task, final ITaskListener listener, final Handler handler) {
        if (task == null || listener == null) {
            return false;
        }
        final Runnable fail = new Runnable() {
            @Override
            public void run() {
                listener.onFailure(task, new TaskError("-1", "0", "uploader service not available"));
            }
        };
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.post(fail);
                } else {
                    fail.run();
                }
            }
        });
        return true;
    }
}
