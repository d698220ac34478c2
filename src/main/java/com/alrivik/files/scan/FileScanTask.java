/*
 * Scans a set of root directories breadth-first, one directory level per step, and sends each
 * level's accepted files to the file database. run passes the roots to scanPaths, which keeps only
 * existing directories. scanRecursively then repeats scanDirectories for one level and
 * reportModels for that level's files until no subdirectories remain or cancelled is set, then
 * calls onScanFinish. The filter decides which entries survive, and children inherit their
 * parent's marker. The stats map accumulates counts and timings across all levels for the final
 * log. Subclasses change the recursion, finish and tag.
 */
package com.alrivik.files.scan;

import android.os.SystemClock;
import android.text.TextUtils;

import app.filedb.FileRecord;
import app.filedb.InsertFilesTask;
import app.filescan2.FileNode;
import app.filescan2.ScanItemFactory;
import filescan.ScanResult;

import camerastate.CameraStateHolder;

import com.uc.sdk.ulog.ULog;
import com.alrivik.files.util.TaskRunner2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FileScanTask implements Runnable {
    private final List<String> paths;
    /**
     * Polled between levels and before each directory, so setting it from another thread stops the
     * scan at the next check.
     */
    protected volatile boolean cancelled = false;
    protected final FileScanFilter filter;
    /**
     * Keys are dir_count, file_count, scan_cost and model_cost; each level adds to the running
     * totals.
     */
    protected final Map<String, Long> stats = new HashMap<>();
    protected long startTime;

    public FileScanTask(List<String> paths, FileScanFilter filter) {
        this.paths = paths;
        this.filter = filter;
    }

    @Override
    public void run() {
        scanPaths(paths);
    }

    protected void scanPaths(List<String> scanPaths) {
        // Set only on the first call, so the cost logged in onScanFinish spans the whole scan.
        if (startTime == 0) {
            startTime = SystemClock.elapsedRealtime();
        }
        List<FileNode> nodes = new ArrayList<>();
        for (String path : scanPaths) {
            File root = new File(path);
            // Missing or non-directory roots are dropped; with none left, the first level is empty
            // and onScanFinish runs at once.
            if (root.isDirectory()) {
                nodes.add(new FileNode(root, true));
            }
        }
        scanRecursively(nodes);
    }

    protected void scanRecursively(List<FileNode> dirPaths) {
        ScanResult result = scanDirectories(dirPaths);
        reportModels(result.getFiles());
        // Files of the current level are reported before this check, so a cancelled scan still
        // inserts what it found on its last level.
        if (result.getDirs().isEmpty() || cancelled) {
            onScanFinish();
        } else {
            scanRecursively(result.getDirs());
        }
    }

    protected void onScanFinish() {
        ULog.i("FileLog", "[" + getTag() + "][" + hashCode() + "] onScanFinish: cost=" + (SystemClock.elapsedRealtime() - startTime) + "ms, " + stats + ", " + cancelled);
    }

    protected String getTag() {
        return "FileScanTask";
    }

    protected ScanResult scanDirectories(List<FileNode> dirPaths) {
        long start = SystemClock.elapsedRealtime();
        ScanResult results = new ScanResult();
        for (FileNode node : dirPaths) {
            if (!node.isDirectory()) {
                continue;
            }
            // Breaking keeps the results of directories already scanned at this level.
            if (cancelled) {
                break;
            }
            CameraStateHolder holder = CameraStateHolder.getInstance();
            String path = node.getPath();
            // Each visited directory also queues a CameraStateHolder refresh via
            // TaskRunner2.execute with 1, separate from the scan itself.
            TaskRunner2.execute(1, () -> {
                holder.refreshDirectory(path);
            });
            ScanResult result = scanDirectory(node, filter);
            results.addDirs(result.getDirs());
            results.addFiles(result.getFiles());
            // Example: a level of 3 directories holding 2, 0 and 5 accepted files adds 3 to
            // dir_count and 7 to file_count.
            stats.put("dir_count", stats.getOrDefault("dir_count", 0L) + 1);
            stats.put("file_count", stats.getOrDefault("file_count", 0L) + result.getFiles().size());
        }
        long end = SystemClock.elapsedRealtime();
        stats.put("scan_cost", stats.getOrDefault("scan_cost", 0L) + (end - start));
        return results;
    }

    protected ScanResult scanDirectory(FileNode parentPath, FileScanFilter filter) {
        ScanResult scanResult = new ScanResult();
        File parent = parentPath.getFile();
        // list() returns null for an unreadable directory, which is treated as empty.
        String[] children = parent.list();
        if (children == null) {
            return scanResult;
        }
        for (String name : children) {
            File file = new File(parent, name);
            if (TextUtils.isEmpty(file.getAbsolutePath())) {
                continue;
            }
            if (file.isFile()) {
                FileNode node = new FileNode(file, false);
                // The source type is set before the filter runs so the filter can see it; the
                // marker is copied only to accepted entries.
                node.setSourceType(parentPath.getSourceType());
                if (filter.acceptsFileEntry(node)) {
                    node.setMarker(parentPath.getMarker());
                    scanResult.addFile(node);
                }
            } else if (file.isDirectory()) {
                FileNode node = new FileNode(file, true);
                if (filter.acceptsDirEntry(node)) {
                    node.setMarker(parentPath.getMarker());
                    scanResult.addDir(node);
                }
            }
        }
        return scanResult;
    }

    protected void reportModels(List<FileNode> models) {
        if (models.isEmpty()) {
            return;
        }
        long start = SystemClock.elapsedRealtime();
        List<FileRecord> records = convertToItems(models);
        // The insert is queued on TaskRunner2 with 3, so model_cost measures conversion and
        // queuing, not the database write.
        InsertFilesTask task = new InsertFilesTask(records, new ScanResultCallback(records));
        TaskRunner2.execute(3, task);
        long end = SystemClock.elapsedRealtime();
        stats.put("model_cost", stats.getOrDefault("model_cost", 0L) + (end - start));
    }

    protected List<FileRecord> convertToItems(List<FileNode> models) {
        long start = SystemClock.elapsedRealtime();
        List<FileRecord> records = new ArrayList<>();
        for (FileNode model : models) {
            // Only file nodes become records; directory nodes are skipped.
            if (model.isDirectory()) {
                continue;
            }
            FileRecord record = ScanItemFactory.fromScanResult(model, true);
            records.add(record);
        }
        long end = SystemClock.elapsedRealtime();
        return records;
    }
}
