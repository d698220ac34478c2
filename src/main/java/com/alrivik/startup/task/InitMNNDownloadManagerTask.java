/*
 * Startup task whose only work is calling MNNDownloadManager.getInstance(), so the singleton is
 * created now; the getClass call just uses the returned instance.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;

public class InitMNNDownloadManagerTask extends StartUpTask {

    public InitMNNDownloadManagerTask(int id) {
        super(id, "MNNDownloadManager");
    }

    @Override
    public Void execute() {
        Log.e("StartupTask", getClass().getName());
        MNNDownloadManager.getInstance().getClass();
        return null;
    }
}
