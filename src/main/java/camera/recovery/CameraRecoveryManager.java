/*
 * Copies captured camera images into a private cache tree laid out as cacheRoot/module/session and
 * records which private copy belongs to each origin path in pathMap. It also deletes those copies,
 * single images or whole session directories. File work runs on the single-thread workerExecutor,
 * while record updates on storage (cast to RecoverDataStore) go to the injected executor. Each
 * delete or copy finishes its files before queuing the matching record update. copyImages feeds
 * copyImagesInternal, which calls copyImage per record and passes batches to
 * saveImagesAndDeleteReplaced. pathMap is shared across threads and is changed only inside
 * synchronized blocks on itself.
 */
package camera.recovery;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.config.PrivatePathConfig;
import com.alrivik.feature.study.edit.RecoveryManager;
import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;

import app.fileio2.FileUtils2;
import app.file2.FileUtils3;
import app.io2.IoUtils2;
import app.context2.Logger2;
import solronor.ImageRecord;
import solronor.RecoverDataHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CameraRecoveryManager {

    /**
     * Runs file copies and deletions one at a time, in the order they were submitted.
     */
    @NonNull
    private final ExecutorService workerExecutor;
    /**
     * Injected executor that runs every storage update and the deleteSessions callback.
     */
    @NonNull
    private final Executor executor;

    /**
     * Cast to RecoverDataStore at each use, so any other RecoverDataHolder would throw
     * ClassCastException there.
     */
    @NonNull
    private final RecoverDataHolder storage;

    /**
     * Root of all private copies; clearCache deletes this whole directory.
     */
    private final String cacheRoot;
    /**
     * Maps "module_session" keys to a map from origin path to the absolute path of its private
     * copy, for example "scan_42" → {"/dcim/a.jpg" → ".../camera_recover/scan/42/img7_<hash>"}.
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, String>> pathMap;

    public CameraRecoveryManager(@NonNull Executor executor, @NonNull RecoverDataHolder storage) {
        this.executor = executor;
        this.storage = storage;
        // Core and maximum size are both 1 with an unbounded queue, so tasks never run in parallel
        // and are never rejected for lack of room. The 10 s keep-alive does not retire the one
        // core thread by default.
        workerExecutor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        cacheRoot = PrivatePathConfig.getMainDirectoryPath("camera_recover");
        pathMap = new ConcurrentHashMap<>();
    }

    /**
     * Runs on the worker thread through deleteSessions. It walks a copy of the list, so a caller
     * changing dataList meanwhile does not break the loop. Each session's pathMap entry and
     * directory are removed, and a failing item is logged while the loop goes on. The storage call
     * and the callback run afterwards even if items failed, and also when dataList is null or
     * empty.
     */
    public static void deleteSessionsInternal(CameraRecoveryManager manager, List<SessionItem> dataList, ValueCallback<Boolean> callback) {
        if (dataList != null) {
            if (!dataList.isEmpty()) {
                for (SessionItem item : new ArrayList<>(dataList)) {
                    try {
                        long time = System.currentTimeMillis();
                        File sessionDir = new File(manager.getSessionDir(item.bizType, item.sessionId));
                        String moduleName = item.bizType;
                        String sessionId = item.sessionId;
                        // The key is built the same way as in recordImagePath; the directory
                        // itself is deleted even when an id is empty.
                        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(moduleName)) {
                            String key = moduleName + "_" + sessionId;
                            synchronized (manager.pathMap) {
                                manager.pathMap.remove(key);
                            }
                        }
                        boolean debug = RecoveryManager.DEBUG;
                        // The file count is taken only for the debug message and must be read
                        // before the directory is deleted.
                        int count = debug ? FileUtils3.listFiles(sessionDir, null, false).size() : 0;
                        FileUtils3.delete(sessionDir);
                        if (debug) {
                            String message = String.format(Locale.CHINA, "[%s] delete session %s (%d image files) success (%dms) %s ", "FileStorage", item.sessionId, count, (System.currentTimeMillis() - time), sessionDir.getAbsoluteFile());
                        }
                    } catch (Exception e) {
                        Logger2.logException("", e);
                    }
                }
            }
        }
        // The callback always receives true once deleteSessionFiles returns, and it runs on the
        // injected executor.
        manager.executor.execute(() -> {
            ((RecoverDataStore) manager.storage).deleteSessionFiles(dataList);
            if (callback != null) {
                callback.onReceiveValue(true);
            }
        });
    }

    /**
     * Runs on the worker thread. Records with a session and image id are copied and collected,
     * even when copyImage returned null. With 45 valid records, storage receives batches of 20, 20
     * and then 5. With exactly 40, the last call receives an empty list.
     */
    public static void copyImagesInternal(CameraRecoveryManager manager, List<ImageRecord> items, String sessionTitle) {
        long startTime = System.currentTimeMillis();
        ArrayList<ImageRecord> batch = new ArrayList<>();
        for (ImageRecord item : items) {
            if (!TextUtils.isEmpty(item.getSessionId()) && !TextUtils.isEmpty(item.getImageId())) {
                String privatePath = manager.copyImage(item.getModuleName(), item.getSessionId(), item.getImageId(), item.getImageName(), item.getImagePath());
                item.setPrivatePath(privatePath);
                batch.add(item);
                // hand the records over to storage in batches of 20
                if (batch.size() >= 20) {
                    // A copy is needed because batch is cleared right after, before the queued
                    // task reads it.
                    List<ImageRecord> snapshot = new ArrayList<>(batch);
                    manager.executor.execute(() -> manager.saveImagesAndDeleteReplaced(snapshot));
                    batch.clear();
                }
            } else {
                // Records without ids are only logged; they are neither copied nor saved.
                Logger2.logError("invalid image");
            }
        }
        // The remaining batch is passed without copying, since the list is not touched after this
        // point.
        manager.executor.execute(() -> manager.saveImagesAndDeleteReplaced(batch));
        if (RecoveryManager.DEBUG) {
            String message = String.format(Locale.CHINA, "[%s] copy %s image count(%s) to private dir finish use (%dms)", "FileStorage", sessionTitle, items.size(), (System.currentTimeMillis() - startTime));
        }
    }

    /**
     * Runs on the injected executor. saveImageRecords returns the saved records as keys, each
     * mapped to the record it replaced, or null. An old copy is deleted only when its path differs
     * from the new record's, because a shared path is still in use.
     */
    private void saveImagesAndDeleteReplaced(List<ImageRecord> records) {
        LinkedHashMap<ImageRecord, ImageRecord> replaced = ((RecoverDataStore) storage).saveImageRecords(records);
        if (replaced != null) {
            for (Map.Entry<ImageRecord, ImageRecord> entry : replaced.entrySet()) {
                ImageRecord old = entry.getValue();
                // a replaced record whose file differs leaves a stale copy behind
                if (old != null && !TextUtils.equals(old.getImagePath(), entry.getKey().getImagePath())) {
                    // The file deletion goes back to the worker thread so it is ordered with other
                    // file work.
                    workerExecutor.execute(new DeleteImageTask(this, old));
                }
            }
        }
    }

    /**
     * Deletes every private copy on the worker thread, then reports true, or false on exception.
     * The callback is invoked without a null check. Neither pathMap nor the stored records are
     * touched.
     */
    public void clearCache(ValueCallback<Boolean> callback) {
        workerExecutor.execute(() -> {
            try {
                FileUtils3.delete(new File(cacheRoot));
                callback.onReceiveValue(true);
            } catch (Exception e) {
                Logger2.logException("", e);
                callback.onReceiveValue(false);
            }
        });
    }

    /**
     * A null or empty list is ignored. Otherwise each record's file is deleted first, and only
     * then is record removal queued on the injected executor.
     */
    public void deleteImages(List<ImageRecord> deleteList) {
        if (deleteList != null && !deleteList.isEmpty()) {
            workerExecutor.execute(() -> {
                for (ImageRecord item : deleteList) {
                    List<String> filePath = Collections.singletonList(item.getImagePath());
                    deleteImageFiles(item.getModuleName(), item.getSessionId(), filePath);
                }
                Runnable task = () -> ((RecoverDataStore) storage).deleteImageRecords(deleteList);
                executor.execute(task);
            });
        }
    }

    /**
     * Called on the worker thread from deleteImages and DeleteImageTask. For each non-empty path,
     * any pathMap entry under the module/session key whose value equals its absolute path is
     * dropped, and then the file is deleted.
     */
    public void deleteImageFiles(String moduleName, String sessionId, List<String> filePathList) {
        if (!TextUtils.isEmpty(sessionId) && filePathList != null && !filePathList.isEmpty()) {
            for (String path : filePathList) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                long time = System.currentTimeMillis();
                File sub = new File(path);
                if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(path)) {
                    String key = moduleName + "_" + sessionId;
                    synchronized (pathMap) {
                        ConcurrentHashMap<String, String> map = pathMap.containsKey(key) ? pathMap.get(key) : null;
                        if (map != null) {
                            File file = new File(path);
                            Set<Map.Entry<String, String>> entrySet = map.entrySet();
                            Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
                            // Entries are matched by value because the inner map is keyed by
                            // origin path, while the paths given here are private copies.
                            while (iterator.hasNext()) {
                                String value = iterator.next().getValue();
                                if (TextUtils.equals(file.getAbsolutePath(), value)) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                }

                // The file is deleted even when no mapping was found; the result only feeds the
                // debug message.
                boolean success = FileUtils2.deleteFile(sub.getAbsoluteFile());
                if (RecoveryManager.DEBUG) {
                    String message = String.format(Locale.CHINA, "[%s] delete image files %s (%d) %s ", "FileStorage", success ? "success" : "fail", (System.currentTimeMillis() - time), sub.getAbsoluteFile());
                }
            }
        }
    }

    /**
     * A non-empty list is deleted on the worker thread. Otherwise the callback gets false at once
     * on the calling thread.
     */
    public void deleteSessions(List<SessionItem> dataList, @Nullable ValueCallback<Boolean> callback) {
        if (dataList != null && !dataList.isEmpty()) {
            workerExecutor.execute(() -> {
                deleteSessionsInternal(this, dataList, callback);
            });
        } else {
            if (callback != null) {
                callback.onReceiveValue(false);
            }
        }
    }

    /**
     * A null or empty list does nothing, and no caller is notified.
     */
    public void copyImages(String sessionTitle, @Nullable List<ImageRecord> items) {
        if (items != null && !items.isEmpty()) {
            if (RecoveryManager.DEBUG) {
                String message = String.format(Locale.CHINA, "[%s] copy %s image count(%s) to private dir begin", "FileStorage", sessionTitle, items.size());
            }
            workerExecutor.execute(() -> {
                copyImagesInternal(this, items, sessionTitle);
            });
        }
    }

    /**
     * Returns the absolute path of the private copy, or null when ids or origin are missing, the
     * origin file is absent, or copying fails. The copy's name is the image id plus the origin
     * path's hash code. A file that already exists under that name is reused without copying again
     * and without a call to recordImagePath.
     */
    private String copyImage(@NonNull String moduleName, @NonNull String sessionId, @NonNull String imageId, String imageName, String originPath) {
        if (!TextUtils.isEmpty(moduleName) && !TextUtils.isEmpty(imageId) && !TextUtils.isEmpty(sessionId)) {
            if (TextUtils.isEmpty(originPath)) {
                return null;
            } else {
                long startTime = System.currentTimeMillis();
                if (!FileUtils3.exists(originPath)) {
                    String message = String.format(Locale.CHINA, "[%s] save image[%s] cache to private error origin file not exit %s", "FileStorage", imageName, originPath);
                    Log.e("CameraRecovery", message);
                    return null;
                }

                try {
                    String sessionDir = getSessionDir(moduleName, sessionId);
                    FileUtils3.mkdirs(sessionDir);
                    // For example, imageId "img7" with an origin path hashing to -12345 gives
                    // "img7_-12345"; the hash may be negative.
                    String copyFileName = (new StringBuilder()).append(imageId).append("_").append(originPath.hashCode()).toString();
                    File copyFile = new File(sessionDir, copyFileName);
                    if (FileUtils3.exists(copyFile.getAbsolutePath())) {
                        return copyFile.getAbsolutePath();
                    } else {
                        File originFile = new File(originPath);
                        // A partial target is removed before throwing, and the catch below turns
                        // the failure into null.
                        if (!copyFile(originFile, copyFile)) {
                            copyFile.delete();
                            throw new RuntimeException("copy failed");
                        }
                        // The copy is also judged by whether the target now exists.
                        if (!FileUtils3.exists(copyFile.getAbsolutePath())) {
                            throw new RuntimeException("copy result not exit");
                        } else {
                            // The mapping is stored only after the copy has been confirmed to
                            // exist.
                            recordImagePath(moduleName, sessionId, originPath, copyFile.getAbsolutePath());
                            if (RecoveryManager.DEBUG) {
                                String message0 = String.format(Locale.CHINA, "[%s] save %s image[%s] to private success (%dms) from %s to %s", "FileStorage", imageId, imageName, (System.currentTimeMillis() - startTime), originPath, copyFile.getAbsoluteFile());
                            }
                            return copyFile.getAbsolutePath();
                        }
                    }
                } catch (Exception e) {
                    Logger2.logException("", e);
                    String message = String.format(Locale.CHINA, "[%s] save image[%s] to private error \n%s", "FileStorage", imageName, Log.getStackTraceString(e));
                    Log.e("CameraRecovery", message);
                    return null;
                }
            }
        } else {
            Logger2.assertFail();
            return null;
        }
    }

    /**
     * Creates the inner map for a key on first use while holding the pathMap lock. A later copy
     * from the same origin path overwrites the earlier mapping.
     */
    private void recordImagePath(@NonNull String moduleName, @NonNull String sessionId, String originPath, String saveToPrivatePath) {
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(originPath) && !TextUtils.isEmpty(moduleName)) {
            String key = moduleName + "_" + sessionId;
            synchronized (pathMap) {
                ConcurrentHashMap<String, String> map = null;
                if (pathMap.containsKey(key)) {
                    map = pathMap.get(key);
                }

                if (map == null) {
                    map = new ConcurrentHashMap();
                    pathMap.put(key, map);
                }

                map.put(originPath, saveToPrivatePath);
            }
        }
    }

    /**
     * Returns false for null arguments, when an existing target cannot be deleted, or when a fresh
     * target cannot be created. It also returns false on any exception during transfer. The whole
     * source is copied with a single transferTo call, and both channels are closed in every case.
     */
    public static boolean copyFile(File src, File tar) {
        if (src != null && tar != null) {
            if (tar.exists() && !tar.delete()) {
                return false;
            } else {
                try {
                    if (!tar.createNewFile()) {
                        return false;
                    }
                } catch (IOException e) {
                    return false;
                }

                FileChannel inChannel = null;
                FileChannel outChannel = null;

                try {
                    inChannel = (new FileInputStream(src)).getChannel();
                    outChannel = (new FileOutputStream(tar)).getChannel();
                    inChannel.transferTo(0, inChannel.size(), outChannel);
                    return true;
                } catch (Exception e) {
                    Logger2.logException("", e);
                } finally {
                    IoUtils2.closeQuietly(inChannel);
                    IoUtils2.closeQuietly(outChannel);
                }

                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * For example, module "scan" and session "42" give cacheRoot + "/scan/42", with no checks on
     * either part.
     */
    private String getSessionDir(String moduleName, String sessionId) {
        return cacheRoot + "/" + moduleName + "/" + sessionId;
    }
}
