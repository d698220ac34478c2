/*
 * Scans one directory level, from the storage root or from the given paths, using
 * GeneralScanFilter. It reports that level's files and hands the subdirectory paths to the
 * callback, cast to GeneralScanDispatcher, instead of descending itself. ScanListenerHub is
 * resumed at construction and paused at finish.
 */
package com.alrivik.files.scan;

import app.filescan2.FileNode;
import app.filescan2.ScanMarker;
import app.filescan2.ScanPaths;
import filescan.ScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class GeneralScanTask extends FileScanTask {
    private final ScanMarker callback;

    public GeneralScanTask(ScanMarker callback) {
        // requireNonNull throws at construction if storageRoot is null.
        super(Collections.unmodifiableList(Collections.singletonList(Objects.requireNonNull(ScanPaths.storageRoot))), new FileScanFilter.GeneralScanFilter());
        this.callback = callback;
        ScanListenerHub.SingletonHolder.getInstance().resume();
    }

    public GeneralScanTask(ScanMarker callback, List<String> paths) {
        super(paths, new FileScanFilter.GeneralScanFilter());
        this.callback = callback;
        ScanListenerHub.SingletonHolder.getInstance().resume();
    }

    @Override
    protected void scanRecursively(List<FileNode> dirPaths) {
        ScanResult result = scanDirectories(dirPaths);
        // Subdirectories go to the dispatcher before files are reported; with a null callback or
        // cancellation they are dropped, and the task finishes after this one level either way.
        if (!result.getDirs().isEmpty() && callback != null && !cancelled) {
            List<String> dirs = new ArrayList<>();
            for (FileNode dir : result.getDirs()) {
                dirs.add(dir.getPath());
            }
            ((GeneralScanDispatcher) callback).scanPaths(dirs);
        }
        reportModels(result.getFiles());
        onScanFinish();
    }

    @Override
    protected void onScanFinish() {
        ScanListenerHub.SingletonHolder.getInstance().pause();
        super.onScanFinish();
    }

    @Override
    protected String getTag() {
        return "General";
    }
}
