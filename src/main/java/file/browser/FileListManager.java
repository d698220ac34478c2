/*
 * Lists a directory into FileItem records, caches each sorted list by path in fileCache, and
 * passes callers fresh view-item wrappers through callbacks. Listing, path switching, deletion and
 * storage queries go to ThreadManager.execute, and results come back through ThreadManager.post(2,
 * ...). fileCache is shared between those tasks and callers, so every read or write of it, or of a
 * cached list, happens under lock. changePath clears the cache, then PathSwitchTask creates the
 * directory and calls switchPath, which is the only place currentPath moves. removeFiles drops
 * entries from the cached list first, then DeleteFilesTask removes them on disk.
 */
package file.browser;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import storage.CameraInit;
import app.file2.FileUtils3;
import app.path.PathConstants;
import file.export.ExportConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class FileListManager implements LocalFileSource {

    @NonNull
    private final ExportConfig config;
    /**
     * Guards fileCache and the lists stored in it, because removeFiles edits a cached list in
     * place while loadFileList copies it.
     */
    private final Object lock;
    /**
     * Always a NoopFileListener, so it is never null and buildFileItems applies its type filter on
     * every listing made here.
     */
    private final FileListener listener;
    /**
     * The key is the directory path exactly as passed in. An entry stays until changePath clears
     * the map, even when the listing failed and is empty.
     */
    private final HashMap<String, List<FileItem>> fileCache;
    private static final ModifiedTimeComparator comparator = new ModifiedTimeComparator(
            null
    );
    /**
     * Starts as the config path and changes only in switchPath after a successful switch.
     */
    private String currentPath;

    public FileListManager(@NonNull ExportConfig exportConfig) {
        lock = new Object();
        listener = new NoopFileListener();
        fileCache = new HashMap<>();
        currentPath = exportConfig.getPath();
        config = exportConfig;
        new ArrayList<>(config.getItems());
    }

    /**
     * Orders newest first by negating Long.compare. For times 200 and 100 the result is -1, so the
     * 200 item sorts ahead. The SortMarker argument is ignored.
     */
    private static class ModifiedTimeComparator implements Comparator {
        ModifiedTimeComparator(
                SortMarker sortMarker) {
        }

        @Override
        public int compare(Object left, Object right) {
            FileItem fileInfo = (FileItem) left;
            FileItem fileInfo2 = (FileItem) right;
            return -Long.compare(fileInfo.getModifiedTime(), fileInfo2.getModifiedTime());
        }
    }

    /**
     * The same path (two nulls also match) reports false at once and keeps the cache. Otherwise
     * the cache is cleared before the switch is attempted, so it is emptied even if the switch
     * later fails.
     */
    public void changePath(String newPath, final ValueCallback<Boolean> iNotify) {
        if (TextUtils.equals(newPath, this.currentPath)) {
            iNotify.onReceiveValue(false);
            return;
        }
        synchronized (lock) {
            this.fileCache.clear();
        }
        ThreadManager.execute(new PathSwitchTask(this, newPath, iNotify));
    }

    /**
     * Reads storage stats for currentPath as it stands when this runs; StorageUsageTask turns them
     * into a (used, total) pair or null.
     */
    public static void fetchStorageUsage(FileListManager fileListManager, final ValueCallback<Pair<Long, Long>> iNotify) {
        final FileUtils3.StorageStats usageInfo;
        usageInfo = FileUtils3.getStorageInfo(fileListManager.currentPath);
        ThreadManager.post(2, new StorageUsageTask(usageInfo, iNotify));
    }

    public void loadCurrentFiles(@NonNull final ValueCallback<List<com.meltabex.file.view.FileItem>> iNotify) {
        // Captured now so that a later path change does not alter which directory this load lists.
        final String path = currentPath;
        ThreadManager.execute(() -> loadFileList(this, path, iNotify));
    }

    /**
     * On a cache miss the listing is built, sorted and cached; on a hit the cached list is reused.
     * Either way the callback gets new view-item wrappers, not the cached list itself.
     */
    public static void loadFileList(FileListManager fileListManager, String dirPath, final ValueCallback<List<com.meltabex.file.view.FileItem>> iNotify) {
        List<FileItem> buildFileItems;
        long currentTimeMillis = System.currentTimeMillis();
        List<FileItem> list;
        synchronized (fileListManager.lock) {
            list = fileListManager.fileCache.containsKey(dirPath) ? fileListManager.fileCache.get(dirPath) : null;
        }
        if (list == null) {
            List<FileItem> list2 = null;
            FileListener listener = fileListManager.listener;
            List<FileItem> list3 = list;
            try {
                File[] listFiles;
                boolean showStorageRoots;
                // A read-only path outside the storage roots lists the storage roots instead
                if (!dirPath.equals(PathConstants.SEPARATOR)) {
                    boolean unwritableOutsideRoots = false;
                    if (!TextUtils.isEmpty(dirPath)) {
                        File fileParent = new File(dirPath);
                        ArrayList<String> arrayList = (ArrayList<String>) CameraInit.getInstance().getStoragePaths();
                        boolean startsWith = false;
                        Iterator<String> it = arrayList.iterator();
                        while (it.hasNext()) {
                            // A plain string prefix test against each storage path.
                            if (dirPath.startsWith(it.next())) {
                                startsWith = true;
                                break;
                            }
                        }
                        // Only a path that exists, is not writable and lies under no storage path
                        // counts here; a missing path is listed normally.
                        if (fileParent.exists() && !fileParent.canWrite() && !startsWith) {
                            unwritableOutsideRoots = true;
                        }
                    }
                    showStorageRoots = unwritableOutsideRoots;
                } else {
                    showStorageRoots = true;
                }
                if (!showStorageRoots) {
                    File fileParent = new File(dirPath);
                    if ((fileParent.exists())) {
                        // An existing file that is not a directory gives a null array, which
                        // buildFileItems turns into an empty list; a missing path leaves the
                        // result null.
                        if ((fileParent.isDirectory())) listFiles = fileParent.listFiles();
                        else listFiles = null;
                        buildFileItems = buildFileItems(listFiles, listener);
                    }else buildFileItems = list2;
                }else {
                    ArrayList<String> arrayList2 = (ArrayList<String>) CameraInit.getInstance().getStoragePaths();
                    File[] fileArr2 = new File[arrayList2.size()];
                    Iterator<String> it2 = arrayList2.iterator();
                    int i = 0;
                    while (it2.hasNext()) {
                        fileArr2[i] = new File(it2.next());
                        i++;
                    }
                    buildFileItems = buildFileItems(fileArr2, listener);
                }
                list3 = buildFileItems;
            } catch (Exception ignored) {
            }
            // A missing path or any exception leaves null here. It becomes an empty list, and that
            // empty list is cached like a real listing.
            if (list3 == null) {
                list3 = new ArrayList<>();
            }
            // Sorted before caching, so a cache hit returns a list that is already ordered.
            Collections.sort(list3, comparator);
            List<FileItem> arrayList3 = list3;
            synchronized (fileListManager.lock) {
                fileListManager.fileCache.put(dirPath, arrayList3);
            }
            list = arrayList3;
        }
        String.format(
                Locale.CHINA,
                "load local file [%s] count %d use %dms",
                dirPath,
                list.size(),
                System.currentTimeMillis() - currentTimeMillis
        );
        // Copied under lock because removeFiles may be removing entries from this same cached
        // list.
        final List<com.meltabex.file.view.FileItem> list4 = new ArrayList<>(list.size());
        synchronized (fileListManager.lock) {
            for (FileItem next : list) {
                list4.add(new com.meltabex.file.view.FileItem(next));
            }
        }
        final List<com.meltabex.file.view.FileItem> list5 = list4;
        ThreadManager.post(2, new Runnable() {
            @Override
            public final void run() {
                iNotify.onReceiveValue(list5);
            }
        });
    }

    /**
     * An empty selection reports false without touching the cache or disk. Cached entries are
     * matched to each item's getInfo() by object identity, not equals, so only records taken from
     * this cache are dropped. The cache changes before deletion starts and whatever its outcome,
     * and DeleteFilesTask receives the whole given list, matched or not.
     */
    public void removeFiles(String dirPath, @NonNull List<com.meltabex.file.view.FileItem> list, @NonNull final ValueCallback<Boolean> iNotify) {
        if (list.isEmpty()) {
            iNotify.onReceiveValue(false);
            return;
        }
        List<FileItem> arrayList = new ArrayList<>();
        synchronized (this.lock) {
            if (this.fileCache.containsKey(dirPath)) {
                List<FileItem> list2 = this.fileCache.get(dirPath);
                if (list2 != null) {
                    for (FileItem next : list2) {
                        for (com.meltabex.file.view.FileItem fileItem : list) {
                            if (fileItem.getInfo() == next) {
                                arrayList.add(next);
                            }
                        }
                    }
                    list2.removeAll(arrayList);
                }
            }
        }
        ThreadManager.execute(new DeleteFilesTask(list, iNotify));
    }

    /**
     * Null input gives an empty list. The type starts at 8 for an unknown extension that is not a
     * directory. The extension is the lowercased text after the last '.' anywhere in the path, and
     * it is checked before the directory test. So '/x/Photo.JPG' gives 'jpg' and type 4, a folder
     * named 'a.zip' gets 7 rather than 14, and '/a.b/notes' yields the unmapped 'b/notes' and
     * falls back to the directory check.
     */
    public static List<FileItem> buildFileItems(File[] fileArr, @Nullable FileListener fileListener) {
        ArrayList<FileItem> arrayList = new ArrayList<>();
        if (fileArr == null) {
            return new ArrayList<>();
        }
        for (File file : fileArr) {
            int i = 8;
            String path = file.getPath();
            if (!TextUtils.isEmpty(path)) {
                String extension;
                int lastIndexOf;
                if (path != null && path.length() > 0 && (lastIndexOf = path.lastIndexOf('.')) >= 0) {
                    extension = path.substring(lastIndexOf + 1);
                } else {
                    extension = "";
                }
                String lowerCase = extension.toLowerCase();
                if (!TextUtils.isEmpty(lowerCase) && FileTypes.hasTypeFor(lowerCase)) {
                    i = FileTypes.typeOf(lowerCase);
                } else if (new File(path).isDirectory()) {
                    i = 14;
                }
            }
            FileItem fileInfo = new FileItem();
            fileInfo.setPath(file.getPath());
            fileInfo.setName(file.getName());
            fileInfo.setModifiedTime(file.lastModified());
            fileInfo.setSize(file.length());
            fileInfo.setType(i);
            // With a listener only images, PDFs and Office documents are kept
            if (fileListener == null || fileInfo.getType() == 17 || fileInfo.getType() == 4 || fileInfo.getType() == 16 || fileInfo.getType() == 12 || fileInfo.getType() == 18) {
                arrayList.add(fileInfo);
            }
        }
        return arrayList;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public List<PathSegment> getCurrentPathSegments() {
        return splitPath(currentPath);
    }

    /** Same as {@link #getCurrentPathSegments()}. */
    public List<PathSegment> getPathSegments() {
        return getCurrentPathSegments();
    }

    /** Same as {@link #splitPath(String)}. */
    public List<PathSegment> parsePath(String path) {
        return splitPath(path);
    }

    /** Same as {@link #loadCurrentFiles(ValueCallback)}. */
    public void loadItems(@NonNull ValueCallback<List<com.meltabex.file.view.FileItem>> iNotify) {
        loadCurrentFiles(iNotify);
    }

    /** Same as {@link #queryStorageUsage(ValueCallback)}. */
    public void loadStorageSpace(@NonNull ValueCallback<Pair<Long, Long>> iNotify) {
        queryStorageUsage(iNotify);
    }

    /** Same as {@link #removeFiles(String, List, ValueCallback)}. */
    public void deleteItems(String path, @NonNull List<com.meltabex.file.view.FileItem> list, @NonNull ValueCallback<Boolean> iNotify) {
        removeFiles(path, list, iNotify);
    }

    /**
     * Empty input gives null. The storage prefix is swapped for the localized card name by
     * String.replace, which replaces every occurrence, not only the leading one. Splitting on '/'
     * keeps a leading empty segment and drops trailing ones: '/sdcard/Download' gives the card
     * name and 'Download', while '/data/x/' gives '', 'data' and 'x'.
     */
    public List<PathSegment> splitPath(String displayPath) {
        if (TextUtils.isEmpty(displayPath)) {
            return null;
        }
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (displayPath.startsWith("/sdcard")) {
            displayPath = displayPath.replace("/sdcard", ResourceUtil.getString(R.string.sk_sdcard_name));
        } else if (displayPath.startsWith(absolutePath)) {
            displayPath = displayPath.replace(absolutePath, ResourceUtil.getString(R.string.sk_sdcard_name));
        }
        ArrayList<PathSegment> arrayList = new ArrayList<>();
        for (String segmentName : displayPath.trim().split("/")) {
            PathSegment fileNameItem = new PathSegment();
            fileNameItem.name = segmentName;
            arrayList.add(fileNameItem);
        }
        return arrayList;
    }

    public void queryStorageUsage(@NonNull final ValueCallback<Pair<Long, Long>> iNotify) {
        // An empty currentPath answers null at once without queuing any work.
        if (TextUtils.isEmpty(this.currentPath)) {
            iNotify.onReceiveValue(null);
        } else {
            ThreadManager.execute(new Runnable() {
                @Override
                public final void run() {
                    FileListManager.fetchStorageUsage(FileListManager.this, iNotify);
                }
            });
        }
    }

    /**
     * Config and currentPath change only when the switch succeeded; the callback receives the
     * outcome either way.
     */
    public static void switchPath(FileListManager fileListManager, boolean switched, final String newPath, final ValueCallback<Boolean> iNotify) {
        if (switched) {
            fileListManager.config.setPath(newPath);
            fileListManager.currentPath = newPath;
        }
        iNotify.onReceiveValue(switched);
    }
}
