/*
 * Keeps one list of file entries that is filled from two sources: paged queries through
 * FilePickerQuery and file-scan batches from ScanListenerHub. ensureInitialLoad has to complete
 * before any further page is requested, and ensureLoadMore chains onto it so that each new page is
 * appended after entries with already-loaded paths are dropped. Scan batches are filtered on a
 * ThreadManager task and then merged. They are held in pendingFiles while the first page loads,
 * inserted at their sorted positions once it has loaded, and dropped otherwise. Page appends and
 * scan insertions are reported to the listener as a start position plus a run of items through
 * QFilePickManager.onScanResult.
 */
package com.alrivik.feature.filepicker.camera.file;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.filepicker.model.FilePickerQuery;
import com.alrivik.files.scan.ScanListenerHub;
import com.ucweb.common.util.thread.ThreadManager;

import app.filedb.FileRecord;
import filefilter.PickFileFilter;
import app.filescan2.ScanListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 文件选择器数据加载器，负责分页加载文件列表，并监听文件扫描结果实时刷新。
 *
 */
public class FilePickLoader implements ScanListener {

    /**
     * Stateless, so one instance of each is shared by every loader.
     */
    private static final AccessTimeComparator ACCESS_TIME_COMPARATOR = new AccessTimeComparator();
    private static final PairIndexComparator PAIR_INDEX_COMPARATOR = new PairIndexComparator();

    /**
     * Held for every write to loadedFiles, pendingFiles, loading, loaded, hasMore and both
     * futures; several methods nest blocks on it, which works because Java monitors are reentrant.
     */
    private final Object lock = new Object();
    /**
     * 已加载的文件数据列表，由 loader 拥有和管理。
     */
    private final List<FileData> loadedFiles;
    /**
     * Scan results that arrive while the initial page is loading; flushPending merges them once
     * that page is stored.
     */
    private final List<FileData> pendingFiles;
    private final String rootPath;
    private final int scanType;
    private final String sourceTag;
    private final ScanListenerHub scanner;
    private final PickFileFilter fileFilter;
    /**
     * Size of every page query, and also the cap for scan insertions into a first page that is not
     * yet full.
     */
    private final int pageSize;
    /**
     * loading is true from ensureInitialLoad until the first page is stored; loaded becomes true
     * at that point and false again after reset; together they decide whether a scan batch is
     * buffered, inserted or dropped.
     */
    private boolean loading = false;
    private boolean loaded = false;
    /**
     * Starts true and is recomputed from the size of each page received.
     */
    private boolean hasMore = true;
    /**
     * Null until setListener is called; while it is null, insertions are still stored but not
     * reported.
     */
    @Nullable
    private FilePickRequest listener;
    /**
     * Created once and kept, so every later caller gets the same future.
     */
    private ListenableFuture<Boolean> loadFuture;
    /**
     * Non-null only while a page is in flight; appendLoadedFiles clears it so that the next
     * ensureLoadMore starts a new page.
     */
    private ListenableFuture<Boolean> loadMoreFuture;

    /**
     * 构造文件选择器数据加载器。
     *
     * @param rootPath   文件查询根目录路径
     * @param sourceTag  文件来源标识
     * @param scanType   视图类型
     * @param pageSize   分页大小
     * @param fileFilter 文件过滤器
     */
    public FilePickLoader(String rootPath, String sourceTag, int scanType, int pageSize, PickFileFilter fileFilter) {
        this.rootPath = rootPath;
        this.sourceTag = sourceTag;
        this.scanType = scanType;
        this.scanner = ScanListenerHub.getInstance();
        this.pageSize = pageSize;
        this.pendingFiles = new ArrayList<>();
        this.fileFilter = fileFilter;
        this.loadedFiles = new ArrayList<>();
        // Registration happens at once, so batches can arrive before ensureInitialLoad;
        // flushPendingFiles drops those because neither loading nor loaded is set yet.
        scanner.addListener(this);
    }

    public static void flushPendingFiles(FilePickLoader loader, List<FileData> files) {
        final long startTime = System.currentTimeMillis();
        List<Pair<Integer, FileData>> updatePairs;
        // The three cases are decided under the lock, so a batch cannot fall between the initial
        // page being stored and the loading flag clearing.
        synchronized (loader.lock) {
            if (loader.loading) {
                // 初始加载中，先暂存，加载完成后再合并
                loader.pendingFiles.addAll(files);
                updatePairs = null;
            } else if (loader.loaded) {
                // Inserts into loadedFiles now and returns the sorted final positions of the new
                // entries.
                updatePairs = loader.collectInsertions(files, true);
            } else {
                // No initial load has started, or reset has run, so the batch is discarded.
                updatePairs = null;
            }
        }
        if (updatePairs == null || updatePairs.isEmpty()) {
            return;
        }
        // 按连续索引分组成批
        List<Pair<Integer, List<FileData>>> insertBatches = new ArrayList<>();
        List<FileData> currentGroup = null;
        // Groups ascending positions into runs of consecutive indexes. For example, positions 3, 4
        // and 7 give the batches (3, [a, b]) and (7, [c]). MIN_VALUE means "start a new run"; the
        // pre-increment matches only when the index directly follows the previous one and a group
        // already exists.
        int lastNotifyIndex = Integer.MIN_VALUE;
        for (Pair<Integer, FileData> item : updatePairs) {
            int currentIndex = item.first;
            if (currentIndex == ++lastNotifyIndex && currentGroup != null) {
                currentGroup.add(item.second);
            } else {
                lastNotifyIndex = Integer.MIN_VALUE;
            }
            if (lastNotifyIndex == Integer.MIN_VALUE) {
                lastNotifyIndex = item.first;
                currentGroup = new ArrayList<>();
                currentGroup.add(item.second);
                insertBatches.add(new Pair<>(lastNotifyIndex, currentGroup));
            }
        }
        // One listener call per run, made in ascending order of start position.
        for (Pair<Integer, List<FileData>> item : insertBatches) {
            String log = String.format(Locale.CHINA,
                    "notify data insert %d inset_size:%d , total data %d use(%dms)",
                    item.first,
                    item.second.size(), loader.loadedFiles.size(), (System.currentTimeMillis() - startTime));
            FilePickRequest l = loader.listener;
            if (l != null) {
                // 扫描到新文件触发增量
                QFilePickManager.onScanResult(
                        ((FileImportRequest) l).manager,
                        ((FileImportRequest) l).path,
                        ((FileImportRequest) l).importOptions,
                        true,
                        item.first,
                        item.second);
            }
        }
    }

    @Override
    public void begin() {

    }

    @Override
    public boolean accept(boolean success, List<FileRecord> data) {
        // Only queues the work and returns true at once; the path, file-system and filter checks
        // run in the posted task, not on the caller's thread.
        ThreadManager.post(1, () -> processScannedFiles(this, success, data));
        return true;
    }

    @Override
    public void publish(List<FileRecord> files) {
    }

    @Override
    public void end() {
    }

    public static void processScannedFiles(FilePickLoader loader, boolean success, List<FileRecord> files) {
        // A failed batch is ignored entirely.
        if (!success) {
            return;
        }

        List<FileRecord> filteredFiles = new ArrayList<>();

        for (FileRecord record : files) {
            // TextUtils.isEmpty covers both null and "" paths, so no File is built for them.
            if (TextUtils.isEmpty(record.getFilePath())) {
                continue;
            }

            File file = new File(record.getFilePath());

            // 跳过目录
            if (file.isDirectory()) {
                continue;
            }

            // Anything that is not a directory reaches the filter, including paths that no longer
            // exist, because isDirectory returns false for them.
            if (!loader.fileFilter.accept(file)) {
                continue;
            }

            filteredFiles.add(record);
        }
        List<FileData> fileDatas = FilePickerQuery.toFileDataList(filteredFiles);
        // 推送到外部
        if (fileDatas != null && !fileDatas.isEmpty()) {
            ThreadManager.post(2, () -> flushPendingFiles(loader, fileDatas));
        }
    }

    /**
     * Completes one load-more page: it appends the unseen entries, updates hasMore, frees the
     * in-flight slot, notifies the listener and then completes the future. finalLastTime,
     * startTime and finalNextId carry the query values along.
     */
    public static void appendLoadedFiles(FilePickLoader loader, long finalLastTime, final long startTime, long finalNextId, CallbackToFutureAdapter.Completer callback, List<FileData> newFiles) {
        List<FileData> nFiles = new ArrayList<>();
        int startPosition;
        synchronized (loader.lock) {
            // The old size is the start position because new entries are appended at the end
            // without re-sorting.
            startPosition = loader.loadedFiles.size();
            if (newFiles != null) {
                nFiles.addAll(newFiles);
                for (FileData newFile : newFiles) {
                    // Drops each page entry whose full path is already loaded. For example, with
                    // 20 loaded and a 20-item page holding 3 known paths, 17 are appended and
                    // reported starting at position 20.
                    int start = loader.loadedFiles.size() - 1;
                    for (int i = start; i >= 0; i--) {
                        FileData availableFile = loader.loadedFiles.get(i);
                        if (TextUtils.equals(newFile.getFullPath(), availableFile.getFullPath())) {
                            nFiles.remove(newFile);
                        }
                    }
                }
                loader.loadedFiles.addAll(nFiles);
            }
            // Uses the raw page size from before duplicates are dropped, so that 20-of-20 page
            // with 3 duplicates still leaves hasMore true; a null or short page ends paging.
            loader.hasMore = newFiles != null && newFiles.size() >= loader.pageSize;
            loader.loadMoreFuture = null;
        }

        FilePickRequest listener = loader.listener;
        // The listener is notified even when every entry was a duplicate, in which case it gets an
        // empty list.
        if (listener != null) {
            // 通知加载更多得到的数据
            QFilePickManager.onScanResult(
                    ((FileImportRequest) listener).manager,
                    ((FileImportRequest) listener).path,
                    ((FileImportRequest) listener).importOptions,
                    true,
                    startPosition,
                    nFiles);
        }
        // Completed only after the listener call, so work chained on the future sees the updated
        // list.
        callback.set(true);
    }

    /**
     * Runs inside CallbackToFutureAdapter.getFuture while ensureInitialLoad holds the lock, so it
     * only schedules the query; the returned string becomes the future's debug label.
     */
    public static Object startInitLoad(FilePickLoader loader, long startTime, CallbackToFutureAdapter.Completer callback) {
        ValueCallback<List<FileData>> onLoaded = files -> {
            synchronized (loader.lock) {
                // 初始加载直接覆盖列表
                loader.loadedFiles.clear();
                // A null result leaves the list empty.
                if (files != null) {
                    loader.loadedFiles.addAll(files);
                }
                // 处理扫描更新的缓存数据
                loader.flushPending();
                // Computed after pending scan files are merged: with pageSize 20, a 15-item page
                // plus 5 merged scan files gives 20, so hasMore is true.
                loader.hasMore = loader.loadedFiles.size() >= loader.pageSize;
                // Both flags change in the same locked block as the merge, so no scan batch can be
                // buffered after pendingFiles has been drained.
                loader.loading = false;
                loader.loaded = true;
            }
            // This future only ever completes with true.
            callback.set(true);
        };
        // The first page is requested with 0, 0; startLoadMore passes the last entry's id and
        // access time in these positions.
        ThreadManager.execute(() -> FilePickerQuery.loadFilesAsync(loader.rootPath, loader.sourceTag, loader.scanType, 0, 0,
                loader.pageSize, onLoaded));

        return "init load";
    }

    /**
     * 将初始加载期间暂存的扫描文件合并到已加载列表。
     */
    private void flushPending() {
        // Called from the initial-load callback while the lock is already held.
        synchronized (lock) {
            if (pendingFiles.isEmpty()) {
                return;
            }
            // The returned positions are not used; the merged files are already in loadedFiles
            // when the initial future completes.
            collectInsertions(pendingFiles, true);
            pendingFiles.clear();
        }
    }

    /**
     * Needs the lock held. It sorts the caller's list in place, picks candidates, drops those
     * whose full path is already loaded, adds the rest, re-sorts loadedFiles, and returns each new
     * entry's final index in ascending order, or null when nothing was added.
     */
    private List<Pair<Integer, FileData>> collectInsertions(List<FileData> files, boolean isParallel) {
        if (files == null || files.isEmpty()) {
            return null;
        }
        Collections.sort(files, ACCESS_TIME_COMPARATOR);
        final int expectedSize = pageSize;
        // With isParallel (scan flush and pending merge) the candidates are limited below;
        // otherwise every file is a candidate.
        List<FileData> newItems = isParallel ? new ArrayList<>() : new ArrayList<>(files);
        if (isParallel) {
            // 只插入有限的数据
            int size = expectedSize - loadedFiles.size();
            long lastTime = getLastAccessTime();
            if (loadedFiles.size() == 0) {
                // With an empty list, the newest min(files.size(), pageSize) scan files are taken.
                newItems.addAll(files.subList(0, Math.min(files.size(), expectedSize)));
            } else {
                for (FileData file : files) {
                    // Files at least as new as the oldest loaded entry lie inside the loaded range
                    // and are always taken; older ones are taken only while room remains. For
                    // example, pageSize 20 with 18 loaded leaves room for 2, so of three older
                    // files the two newest are added.
                    if (file.getAccessTime() >= lastTime) {
                        newItems.add(file);
                        continue;
                    }
                    if (size > 0) {
                        newItems.add(file);
                        size--;
                    }
                }
            }
        }
        // Paths are matched against loadedFiles only.
        List<FileData> realItems = new ArrayList<>(newItems);
        for (FileData file : newItems) {
            int start = loadedFiles.size() - 1;
            for (int i = start; i >= 0; i--) {
                FileData availableFile = loadedFiles.get(i);
                if (TextUtils.equals(file.getFullPath(), availableFile.getFullPath())) {
                    realItems.remove(file);
                }
            }
        }
        String log = String.format(Locale.CHINA, "start add new file (limit:%b) , notify size:%d, " +
                        "reset page size %d, same data size:%d, finally add size:%d",
                isParallel, files.size(), (expectedSize - loadedFiles.size()),
                newItems.size() - realItems.size(),
                realItems.size());
        if (realItems.isEmpty()) {
            return null;
        }
        loadedFiles.addAll(realItems);
        // Re-sorting moves new entries to their access-time positions, which is why their indexes
        // are looked up afterwards rather than taken from the append position.
        Collections.sort(loadedFiles, ACCESS_TIME_COMPARATOR);
        List<Pair<Integer, FileData>> updatePairs = new ArrayList<>();

        for (FileData item : realItems) {
            int index = loadedFiles.indexOf(item);
            updatePairs.add(new Pair<>(index, item));
        }
        // flushPendingFiles groups runs of consecutive positions, which depends on this ascending
        // order.
        Collections.sort(updatePairs, PAIR_INDEX_COMPARATOR);
        return updatePairs;
    }

    @NonNull
    public List<FileData> getLoadedFiles() {
        // Returns the internal list itself, not a copy, so it keeps changing as pages and scans
        // arrive.
        return loadedFiles;
    }

    private long getLastAccessTime() {
        synchronized (lock) {
            if (loadedFiles.isEmpty()) {
                return 0;
            }
            // After a sort by ACCESS_TIME_COMPARATOR the last element is the oldest; after a page
            // append it is that page's last entry.
            return loadedFiles.get(loadedFiles.size() - 1).getAccessTime();
        }
    }

    public boolean hasMore() {
        // ensureLoadMore does not check this flag.
        return hasMore;
    }

    @NonNull
    public ListenableFuture<Boolean> ensureInitialLoad() {
        synchronized (lock) {
            // The first call starts the query; later calls get the same future, whether or not it
            // has finished.
            if (loadFuture != null) {
                return loadFuture;
            }
            // Set before the query starts, so scan batches that arrive meanwhile are buffered in
            // pendingFiles.
            loading = true;
            final long startTime = System.currentTimeMillis();
            // getFuture invokes the resolver immediately, so startInitLoad runs while this lock is
            // held.
            loadFuture = CallbackToFutureAdapter.getFuture(new InitLoadResolver(this, startTime));
            return loadFuture;
        }
    }

    @NonNull
    public ListenableFuture<Boolean> ensureLoadMore() {
        synchronized (lock) {
            // Concurrent callers share the page that is already in flight.
            if (loadMoreFuture != null) {
                return loadMoreFuture;
            }
            // The page query starts only after the initial load has completed.
            loadMoreFuture = Futures.transformAsync(ensureInitialLoad(),
                    input -> CallbackToFutureAdapter.getFuture(new LoadMoreResolver(this)),
                    MoreExecutors.directExecutor());
            // appendLoadedFiles clears this field under the same lock, so a page finishing on
            // another thread cannot clear it before this assignment; with directExecutor and a
            // finished initial load, startLoadMore runs inside this block.
            return loadMoreFuture;
        }
    }

    public static Object startLoadMore(FilePickLoader loader, CallbackToFutureAdapter.Completer callback) {
        final long startTime = System.currentTimeMillis();
        // Both values come from the current last entry; with an empty list both are 0, the same as
        // the initial query.
        final long lastAccessTime = loader.getLastAccessTime();
        long nextId;
        synchronized (loader.lock) {
            nextId = loader.loadedFiles.isEmpty() ? 0 : loader.loadedFiles.get(loader.loadedFiles.size() - 1).getId();
        }
        final long finalLastTime = lastAccessTime;
        final long finalNextId = nextId;
        ValueCallback<List<FileData>> onLoaded = files -> {
            appendLoadedFiles(loader, finalLastTime, startTime,
                    finalNextId, callback, files);
        };
        ThreadManager.execute(() -> FilePickerQuery.loadFilesAsync(loader.rootPath, loader.sourceTag, loader.scanType,
                finalNextId, finalLastTime, loader.pageSize, onLoaded));
        // Debug label for the load-more future.
        return "load more";
    }

    /**
     * 移除扫描监听，并清除已加载数据。
     */
    public void reset() {
        // After unregistering, batches that are already queued find loaded false and are dropped
        // unless a load is running; loadFuture and pendingFiles are left as they are, so
        // ensureInitialLoad keeps returning the finished future.
        scanner.removeListener(this);
        synchronized (lock) {
            loadedFiles.clear();
            loaded = false;
        }
    }

    public void setListener(@NonNull FilePickRequest listener) {
        // Has to be a FileImportRequest, because the notifications cast it to read manager, path
        // and importOptions.
        this.listener = listener;
    }

    private static class AccessTimeComparator implements Comparator<FileData> {
        @Override
        public int compare(FileData left, FileData right) {
            // Descending order: access times 5 and 3 give Long.compare 1, which is negated to -1,
            // so 5 sorts first; on equal times the larger id comes first.
            long ret = left.getAccessTime() == right.getAccessTime() ? Integer.compare(left.getId(), right.getId()) : Long.compare(left.getAccessTime(), right.getAccessTime());
            return (int) -ret;
        }
    }

    private static class PairIndexComparator implements Comparator<Pair<Integer, FileData>> {
        @Override
        public int compare(Pair<Integer, FileData> o1, Pair<Integer, FileData> o2) {
            // Ascending by list index.
            return Integer.compare(o1.first, o2.first);
        }
    }
}
