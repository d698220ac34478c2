/*
 * Scans a newly created folder tree after a 200 ms pause. It walks the tree level by level,
 * choosing a filter for each directory from its source type and collecting every file and visited
 * folder path. Nothing is inserted until onScanFinish, which sends all collected files in one
 * InsertFilesTask and queues one CameraStateHolder refresh per folder. It uses neither
 * ScanListenerHub nor the base stats and log.
 */
package com.alrivik.files.scan;

import app.filedb.FileRecord;
import app.filedb.InsertFilesTask;
import app.filescan2.FileNode;
import filescan.ScanResult;

import camerastate.CameraStateHolder;

import com.alrivik.files.util.TaskRunner2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewFolderScanTask extends FileScanTask {
    /**
     * Both lists grow across all levels and are read only in onScanFinish.
     */
    final List<String> folderNames = new ArrayList<>();
    final List<FileNode> pendingFiles = new ArrayList<>();

    public NewFolderScanTask(String path) {
        super(Collections.singletonList(path), new FileScanFilter());
    }

    @Override
    protected void onScanFinish() {
        // One batched insert for the whole tree, instead of the base class's insert per level.
        List<FileNode> files = pendingFiles;
        if (!files.isEmpty()) {
            List<FileRecord> records = convertToItems(files);
            InsertFilesTask task = new InsertFilesTask(records, new ScanResultCallback(records));
            TaskRunner2.execute(3, task);
        }
        // inform camera state holder directory update
        for (String folder : folderNames) {
            CameraStateHolder holder = CameraStateHolder.getInstance();
            TaskRunner2.execute(1, () -> {
                holder.refreshDirectory(folder);
            });
        }
    }

    @Override
    protected void scanPaths(List<String> scanPaths) {
        // short delay before scanning
        try {
            // An interrupt only cuts the wait short; the scan still proceeds.
            Thread.sleep(200);
        } catch (InterruptedException ignored) {
        }
        super.scanPaths(scanPaths);
    }

    @Override
    protected void scanRecursively(List<FileNode> dirPaths) {
        ScanResult result = new ScanResult();
        for (FileNode node : dirPaths) {
            if (!node.isDirectory()) {
                continue;
            }
            String srcPath = node.getPath();
            // The filter comes from each node's source type rather than the filter passed to the
            // constructor.
            ScanResult result1 = scanDirectory(node, FileScanFilter.createFilter(node.getSourceType()));
            result.addDirs(result1.getDirs());
            folderNames.add(srcPath);
            pendingFiles.addAll(result1.getFiles());
        }
        // Cancellation is checked only between levels here, not before each directory.
        if (result.getDirs().isEmpty() || cancelled) {
            onScanFinish();
        } else {
            scanRecursively(result.getDirs());
        }
    }
}
