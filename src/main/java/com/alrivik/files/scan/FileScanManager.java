/*
 * Runs media scans on one shared executor. startFileScan queues system, WeiXin, QQ and general
 * tasks, scanPaths queues one general task for the given paths, and scanPath queues a folder task.
 * Tasks from the first two are kept through weak references so stopFileScan can flag them
 * cancelled and forget them.
 */
package com.alrivik.files.scan;

import android.util.Log;

import app.filescan2.ScanExecutor;
import app.filescan2.ScanFolderTask;
import app.filescan2.ScanMarker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FileScanManager implements GeneralScanDispatcher {

    private final ScanExecutor executor;
    /**
     * Weak references let finished tasks be collected; a collected task is skipped when stopping.
     */
    private final List<WeakReference<FileScanTask>> taskRefs;

    public FileScanManager() {
        executor = new ScanExecutor();
        taskRefs = new ArrayList<>();
    }
    public void scanPath(String path) {
        new Throwable();
        // Folder tasks queued here are not added to taskRefs, so stopFileScan does not reach them.
        executor.getExecutor().execute(new ScanFolderTask(path));
    }
    @Override
    public void startFileScan() {
        Log.e("jdoe", "startFileScan", new Throwable());
        SystemScanTask sysScanTask =new SystemScanTask();
        executor.getExecutor().execute(sysScanTask);
        WeiXinScanTask weiXinScanTask = new WeiXinScanTask();
        executor.getExecutor().execute(weiXinScanTask);
        QQScanTask qqScanTask = new QQScanTask();
        executor.getExecutor().execute(qqScanTask);
        // The general task receives this manager as its dispatcher.
        GeneralScanTask scanTask2 = new GeneralScanTask(this);
        executor.getExecutor().execute(scanTask2);
        taskRefs.add(new WeakReference<>(sysScanTask));
        taskRefs.add(new WeakReference<>(weiXinScanTask));
        taskRefs.add(new WeakReference<>(qqScanTask));
        taskRefs.add(new WeakReference<>(scanTask2));
    }
    @Override
    public void scanPaths(List<String> paths) {
        new Throwable();
        GeneralScanTask scanTask2 = new GeneralScanTask(this, paths);
        executor.getExecutor().execute(scanTask2);
        taskRefs.add(new WeakReference<>(scanTask2));
    }
    @Override
    public void stopFileScan() {
        Log.e("jdoe", "stopFileScan: ", new Throwable());
        for (WeakReference<FileScanTask> taskRef: taskRefs) {
            FileScanTask task = taskRef.get();
            if (task != null) {
                // Only a flag is set; nothing is interrupted or removed from the executor queue
                // here.
                task.cancelled = true;
            }
        }
        // After clearing, a later stop reaches only tasks started after this call.
        taskRefs.clear();
    }
}
