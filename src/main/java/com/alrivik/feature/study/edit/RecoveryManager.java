/*
 * Keeps recovery records of sessions and their images, with one manager per title. Each manager
 * has its own RecoverDao and a single-thread executor. Public methods check their arguments and
 * fill in missing titles or session ids on the caller's thread. They then queue private workers,
 * so database writes, queries and deletions run one at a time in submission order. The workers
 * read and write through RecoverDao and pass file copies and deletions to CameraRecoveryManager,
 * which is given the same executor and storage. Adapters registered per session title in a static
 * map decide which images of the last session can be recovered. On SQLite full or disk I/O errors,
 * the cache is cleared and a CancelTaskRunnable is queued.
 */
package com.alrivik.feature.study.edit;

import android.content.Context;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.ulog.ULog;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.study.edit.recover.dbflow.detail.ImageItem;
import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;
import com.alrivik.feature.study.main.recover.CameraRecoverStat;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.TempImageSaver;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import fileutil.FileUtils;
import camera.recovery.CameraRecoveryManager;
import camera.recovery.RecoverDao;
import solronor.ImageRecord;
import solronor.RecoverDataHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RecoveryManager {

    /**
     * Business hooks, looked up by session title. doQueryLastSession calls recoverImages and uses
     * the returned list as the session's image list, then calls afterRecover on the same data.
     */
    public interface BizAdapter {
        boolean checkRecoverable(@NonNull RecoverResult result, @NonNull RecoverDataHolder.RecoverSessionData session);

        List<ImageItem> recoverImages(
                @NonNull RecoverResult result,
                @NonNull RecoverDataHolder.RecoverSessionData session);

        boolean afterRecover(@NonNull RecoverResult result, @NonNull RecoverDataHolder.RecoverSessionData session);
    }

    public static final boolean DEBUG = ReleaseConfig.isTestOrUnofficialRelease();
    /**
     * One manager per title, created lazily by getInstance.
     */
    private static final ConcurrentHashMap<String, RecoveryManager> instances = new ConcurrentHashMap<>();
    /**
     * Static and shared by all managers, keyed by session title. Every constructor call puts fresh
     * adapters under its keys, replacing the ones already there.
     */
    public static final ConcurrentHashMap<String, BizAdapter> bizAdapters = new ConcurrentHashMap<>();

    /**
     * Synchronized because the containsKey/put pair is not atomic, even on a ConcurrentHashMap.
     * Without the lock, two threads could build two managers for one title. A null title throws
     * NullPointerException from ConcurrentHashMap.
     */
    public synchronized static RecoveryManager getInstance(String title) {
        if (instances.containsKey(title)) {
            return instances.get(title);
        }
        RecoveryManager manager = new RecoveryManager(AppContextHolder.getContext(), title);
        instances.put(title, manager);
        return manager;
    }

    private final Executor executor;
    private final RecoverDataHolder storage;

    private final CameraRecoveryManager recoveryTasks;


    /**
     * Registers one new RecoverySessionFilter under "scan_document" and another under "word", so
     * sessions with either title get an adapter in doQueryLastSession.
     */
    private RecoveryManager(Context context, String title) {
        PaperRecoveryManager.RecoverySessionFilter scanDocumentAdapter = new PaperRecoveryManager.RecoverySessionFilter();
        if (!TextUtils.isEmpty("scan_document")) {
            bizAdapters.put("scan_document", scanDocumentAdapter);
        } else {
            Logger2.fail();
        }
        PaperRecoveryManager.RecoverySessionFilter wordRecoverAdapter = new PaperRecoveryManager.RecoverySessionFilter();
        if (!TextUtils.isEmpty("word")) {
            bizAdapters.put("word", wordRecoverAdapter);
        } else {
            Logger2.fail();
        }
        // All later code casts storage to RecoverDao, so it must stay a RecoverDao.
        storage = new RecoverDao(title, context);
        //创建单线程线程池
        executor = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>()) {
            // Every submitted task, including CancelTaskRunnable and the follow-up lambdas queued
            // from CameraRecoveryManager callbacks, goes through this override and is wrapped in
            // SafeRunnable. With one core thread and an unbounded queue, tasks run strictly FIFO.
            @Override
            public void execute(Runnable command) {
                //增加安全执行检测
                super.execute(new SafeRunnable(command));
            }
        };
        // CameraRecoveryManager receives the same serial executor and storage as this manager.
        recoveryTasks = new CameraRecoveryManager(executor, storage);
    }

    /**
     * Checks run on the caller's thread. Logger2.failIf only reports, so processing continues for
     * items with empty ids. A null images list throws on the loop. The items and records are
     * changed in place and handed to the background task by reference, so the caller should not
     * modify them afterwards.
     */
    public void addImages(@NonNull String recoveryType, @NonNull String sessionId,
                          List<ImageItem> images, HashMap<String, List<ImageRecord>> imageRecords) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(recoveryType)) {
            Logger2.fail();
            return;
        }
        for (ImageItem item : images) {
            Logger2.failIf(TextUtils.isEmpty(item.getSessionId()));
            Logger2.failIf(TextUtils.isEmpty(item.getImageId()));
            Logger2.failIf(TextUtils.isEmpty(item.getTitle()));
            if (item.getTitle() == null) {
                item.setTitle(recoveryType);
            }
        }
        // Only the map values are used; the keys play no part in saving or copying.
        if (imageRecords != null && !imageRecords.isEmpty()) {
            for (List<ImageRecord> list : imageRecords.values()) {
                if (list == null) {
                    continue;
                }
                for (ImageRecord record : list) {
                    Logger2.failIf(TextUtils.isEmpty(record.getSessionId()));
                    Logger2.failIf(TextUtils.isEmpty(record.getTitle()));
                    Logger2.failIf(TextUtils.isEmpty(record.getPath()));
                    if (record.getTitle() == null) {
                        record.setTitle(recoveryType);
                    }
                    if (record.getSessionId() == null) {
                        record.setSessionId(sessionId);
                    }
                }
            }
        }
        // The session lookup, page count update and file copies all happen later on the executor,
        // in saveImagesToSession.
        executor.execute(() -> saveImagesToSession(recoveryType, sessionId, images, imageRecords));
    }

    /**
     * Only queues updateSessionMarks. With forceCreate false, a session missing from storage is
     * left untouched.
     */
    public void updateSessionFlags(@NonNull String recoveryType, @NonNull String sessionId, @Nullable SessionItem.SessionFilter filter, boolean forceCreate) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(recoveryType)) {
            Logger2.fail();
            return;
        }
        executor.execute(() -> updateSessionMarks(recoveryType, sessionId, forceCreate, filter));
    }

    /**
     * The same RecoverResult goes both to the worker and to the CameraRecoveryCallback wrapper, so
     * errorMessage set by the worker is visible to the wrapper. The callback runs on the executor
     * thread, not the caller's.
     */
    public void queryLastSession(@NonNull ValueCallback<RecoverDataHolder.RecoverSessionData> callback) {
        RecoverResult result = new RecoverResult();
        ValueCallback<RecoverDataHolder.RecoverSessionData> wrapped = new CameraRecoveryCallback(this, result, callback);
        executor.execute(() -> doQueryLastSession(result, wrapped));
    }

    /**
     * exceptItem names the one session to keep even if it is outdated. Its id and title are only
     * checked and reported here, not fixed.
     */
    public void clearOutdatedRuntimeSession(@Nullable SessionItem exceptItem) {
        ULog.i("CameraRecovery", String.format(Locale.CHINA, "[%s] clear outdated runtime session begin", "PaperRecovery"));
        if (exceptItem != null) {
            Logger2.failIf(TextUtils.isEmpty(exceptItem.sessionId));
            Logger2.failIf(TextUtils.isEmpty(exceptItem.title));
        }
        executor.execute(() -> doClearRuntimeSession(exceptItem));
    }

    /**
     * Runs synchronously on the caller's thread, not on the executor. It copies the file to a new
     * temp path and registers that copy in the cache manager. It returns the cache key, or null if
     * the source is missing, the copy throws, or the copy does not exist afterwards.
     */
    public String cacheImage(String imagePath) {
        String cacheId = null;
        if (FileUtils.isFileExists(imagePath)) {
            long now = System.currentTimeMillis();
            String cachePath = TempImageSaver.getInstance("common").newTempPath();
            try {
                CameraRecoveryManager.copyFile(new File(imagePath), new File(cachePath));
            } catch (Exception e) {
                Logger2.logException("", e);
                Log.e("CameraRecovery", String.format(Locale.CHINA, "[%s] create image cache error \n%s", "FileStorage", Log.getStackTraceString(e)));
                return cacheId;
            }
            if (FileUtils.isFileExists(cachePath)) {
                CacheItem.FileCache cacheItem = new CacheItem.FileCache(600000L);
                cacheItem.setFilePath(cachePath);
                CacheManager.getInstance().getCacher().put(cacheItem);
                if (DEBUG) {
                    String.format(Locale.CHINA, "[%s] create cache image files success (%d) from %s to %s", "FileStorage", System.currentTimeMillis() - now, imagePath, cachePath);
                }
                cacheId = cacheItem.getKey();
            }
        }
        return cacheId;
    }

    /**
     * images holds the ids passed to getImagesBySource, not stored image ids. They are mapped to
     * stored ImageItems first, and only those items' image ids are deleted. A null images list
     * throws; title is not checked.
     */
    public void deleteImages(String title, String sessionId, List<String> images) {
        if (TextUtils.isEmpty(sessionId) || images.isEmpty()) {
            return;
        }
        if (DEBUG) {
            String.format(Locale.CHINA, "[%s] delete session %s images %d begin", "PaperRecovery", sessionId, images.size());
        }
        executor.execute(() -> {
            long now = System.currentTimeMillis();
            RecoverDao dao = (RecoverDao) storage;
            LinkedHashMap<String, ImageItem> storedImages = dao.getImagesBySource(title, sessionId, images);
            if (storedImages == null || storedImages.isEmpty()) {
                return;
            }
            List<String> uids = new ArrayList<>();
            for (ImageItem item : storedImages.values()) {
                if (item != null) {
                    uids.add(item.getImageId());
                }
            }
            // The records are looked up before the rows are deleted, because after
            // deleteSourceImages the lookup could no longer find the files to remove.
            LinkedHashMap<String, List<ImageRecord>> removeKeys = dao.getRecordsBySource(title, sessionId, uids);
            dao.deleteSourceImages(title, sessionId, uids);
            if (removeKeys != null) {
                List<ImageRecord> removeFiles = new ArrayList<>();
                for (List<ImageRecord> records : removeKeys.values()) {
                    if (records != null) {
                        removeFiles.addAll(records);
                    }
                }
                if (!removeFiles.isEmpty()) {
                    recoveryTasks.deleteImages(removeFiles);
                }
            }
            if (DEBUG) {
                String.format(Locale.CHINA, "[%s_] delete session %s images %d finish (%d)", "PaperRecovery", sessionId, images.size(), System.currentTimeMillis() - now);
            }
        });
    }

    /**
     * An empty exportId is skipped silently, while title may be empty or null. The row and file
     * deletion run later in doDeleteSession.
     */
    public void deleteSession(String title, String exportId) {
        if (TextUtils.isEmpty(exportId)) {
            return;
        }
        ULog.i("CameraRecovery", String.format(Locale.CHINA, "[%s] delete session %s begin", "PaperRecovery", exportId));
        executor.execute(() -> doDeleteSession(title, exportId));
    }

    /**
     * Validates and fills titles like addImages, then queues updateImageIndexes for the list.
     * Nothing is deleted from storage or disk here.
     */
    public void removeImages(@NonNull String recoveryType, @NonNull String sessionId, List<ImageItem> images) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(recoveryType)) {
            Logger2.fail();
            return;
        }
        for (ImageItem item : images) {
            Logger2.failIf(TextUtils.isEmpty(item.getSessionId()));
            Logger2.failIf(TextUtils.isEmpty(item.getImageId()));
            Logger2.failIf(TextUtils.isEmpty(item.getTitle()));
            if (item.getTitle() == null) {
                item.setTitle(recoveryType);
            }
        }
        executor.execute(() -> ((RecoverDao) storage).updateImageIndexes(images));
    }

    /**
     * Runs on the executor. It deletes sessions that are outdated for the current runtime session,
     * except exceptItem. On full or disk I/O errors it clears the cache, queues a
     * CancelTaskRunnable from the clear callback, and stops. Any other exception is logged and
     * also stops the work.
     */
    private void doClearRuntimeSession(SessionItem exceptItem) {
        long now = System.currentTimeMillis();
        String runtime = RuntimeSettings.getRuntimeSession();
        List<SessionItem> sessions = null;
        try {
            RecoverDao dao = (RecoverDao) storage;
            sessions = dao.deleteOutdatedSessions(runtime, exceptItem);
        } catch (SQLiteDiskIOException | SQLiteFullException e) {
            recoveryTasks.clearCache(value ->
                    executor.execute(new CancelTaskRunnable(storage)));
            return;
        } catch (Exception e) {
            Logger2.logException("", e);
            return;
        }
        CameraRecoverStat.reportSessionClear(sessions, true);
        // A final copy is needed because sessions is assigned twice and so cannot be captured by
        // the lambda.
        final List<SessionItem> finalSessions = sessions;
        // The orphan-record cleanup is queued from the deletion callback, so it runs only after
        // CameraRecoveryManager reports the session files deleted.
        recoveryTasks.deleteSessions(sessions, value -> executor.execute(() ->
                deleteOtherRuntimeSessions(finalSessions, runtime, exceptItem, now)));
    }

    /**
     * The database row goes first. The file deletion then gets a minimal SessionItem carrying only
     * sessionId and title, with no completion callback.
     */
    private void doDeleteSession(String title, String exportId) {
        long now = System.currentTimeMillis();
        RecoverDao dao = (RecoverDao) storage;
        dao.deleteSession(title, exportId);
        CameraRecoverStat.reportSessionDelete(exportId);
        SessionItem item = new SessionItem();
        item.sessionId = exportId;
        item.title = title;
        List<SessionItem> sessions = Collections.singletonList(item);
        recoveryTasks.deleteSessions(sessions, null);
        ULog.i("CameraRecovery", String.format(Locale.CHINA, "[%s_] delete session %s  (%d)", "PaperRecovery", exportId, System.currentTimeMillis() - now));
    }

    /**
     * Groups orphan image records into distinct title/sessionId pairs with a linear scan. For
     * example, records (A,s1), (A,s1) and (B,s1) give two sessions. The other parameters are used
     * only in the closing log line.
     */
    private void deleteOtherRuntimeSessions(List<SessionItem> deletedSessions, String runtime, SessionItem exceptItem, long now) {
        List<ImageRecord> removeFiles = ((RecoverDao) storage).getOrphanImageRecords();
        if (removeFiles != null && !removeFiles.isEmpty()) {
            List<SessionItem> sessions = new ArrayList<>();
            for (ImageRecord record : removeFiles) {
                boolean exist = false;
                SessionItem item = new SessionItem();
                item.title = record.getTitle();
                item.sessionId = record.getSessionId();
                for (SessionItem oldItem : sessions) {
                    if (TextUtils.equals(oldItem.title, item.title) && TextUtils.equals(oldItem.sessionId, item.sessionId)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    sessions.add(item);
                }
            }
            recoveryTasks.deleteSessions(sessions, null);
        }
        ULog.i("CameraRecovery", String.format(Locale.CHINA, "[%s] delete %d session exclude this runtime %s and session %s and %d invalid files (%dms)", "PaperRecovery", deletedSessions != null ? deletedSessions.size() : 0, runtime, exceptItem != null ? exceptItem.sessionId : null, removeFiles != null ? removeFiles.size() : 0, System.currentTimeMillis() - now));
    }

    /**
     * Builds the item only; the caller persists it with saveSession. thumbPath holds the current
     * runtime session here, and pageCount keeps its default until the caller adds to it.
     */
    private SessionItem createSession(String recoverType, String exportId) {
        ULog.i("CameraRecovery", String.format(Locale.CHINA, "[%s]create new session %s", "PaperRecovery", exportId));
        SessionItem item = new SessionItem();
        item.sessionId = exportId;
        item.createTime = System.currentTimeMillis();
        item.thumbPath = RuntimeSettings.getRuntimeSession();
        item.title = recoverType;
        Logger2.failIf(TextUtils.isEmpty(recoverType));
        Logger2.failIf(TextUtils.isEmpty(item.sessionId));
        return item;
    }

    /**
     * newCount counts the images not yet in storage. Images already stored keep their stored
     * updateTime. For example, a session with pageCount 3 given 5 images, 2 of them stored, gets
     * newCount 3 and pageCount 6. The session is saved only when it is new or gained images, but
     * the images are always saved and the records always passed to copyImages.
     */
    private void saveImagesToSession(String sourceName, String exportId, List<ImageItem> images, HashMap<String, List<ImageRecord>> imageRecords) {
        long now = System.currentTimeMillis();
        RecoverDao dao = (RecoverDao) storage;
        boolean sessionCreate = false;
        SessionItem item = dao.getSession(sourceName, exportId);
        if (item == null) {
            item = createSession(sourceName, exportId);
            sessionCreate = true;
        }
        List<String> uids = new ArrayList<>();
        for (ImageItem image : images) {
            uids.add(image.getImageId());
        }
        LinkedHashMap<String, ImageItem> storedImages = dao.getImagesBySource(sourceName, exportId, uids);
        int newCount = 0;
        List<ImageRecord> copyFiles = new ArrayList<>();
        for (ImageItem image : images) {
            ImageItem stored = storedImages != null ? storedImages.get(image.getImageId()) : null;
            if (stored == null) {
                newCount++;
            } else {
                image.setUpdateTime(stored.getUpdateTime());
            }
        }
        if (imageRecords != null && !imageRecords.isEmpty()) {
            for (List<ImageRecord> list : imageRecords.values()) {
                if (list != null) {
                    copyFiles.addAll(list);
                }
            }
        }
        if (newCount != 0 || sessionCreate) {
            item.pageCount += newCount;
            // sessionCreate is reused to hold the result of the save, and that result is what gets
            // reported.
            sessionCreate = dao.saveSession(item);
            CameraRecoverStat.reportSessionCreate(item.sessionId, sessionCreate);
        }
        dao.saveImages(images);
        String sessionId = item.sessionId;
        recoveryTasks.copyImages(sessionId, copyFiles);
        if (DEBUG) {
            String.format(Locale.CHINA, "[%s_] session %s add or update image count %d(new/total=%d/%d) finish (%dms)", "PaperRecovery", exportId, images.size(), newCount, item.pageCount, System.currentTimeMillis() - now);
        }
    }

    /**
     * A missing session with create false, or an existing session with a null filter, returns
     * without saving. A missing session with create true is saved even when the filter is null.
     * The one-element array is reused as an out-parameter, and value[0] is applied only when its
     * read returns true.
     */
    private void updateSessionMarks(String sourceName, String exportId, boolean create, SessionItem.SessionFilter filter) { //更新session状态合集
        RecoverDao dao = (RecoverDao) storage;
        SessionItem item = dao.getSession(sourceName, exportId);
        if (item == null) {
            if (create) {
                item = createSession(sourceName, exportId);
            } else {
                return;
            }
        } else {
            if (filter == null) {
                return;
            }
        }
        if (filter != null) {
            String[] value = new String[1];
            filter.readExportParam(value);
            if (filter.readPrivacyParam(value)) {
                if (DEBUG) {
                    String.format(Locale.CHINA, "[%s] mark privacy mode %s", "PaperRecovery", value[0]);
                }
                item.sourcePath = value[0];
            }
            if (filter.readIncognitoParam(value)) { // 隐身模式
                if (DEBUG) {
                    String.format(Locale.CHINA, "[%s] mark incognito mode %s", "PaperRecovery", value[0]);
                }
                item.extraJson = value[0];
            }
            if (filter.readRecoveryRuntimeParam(value)) { // 需要被恢复的runtimeSession
                if (DEBUG) {
                    String.format(Locale.CHINA, "[%s] update recovery check runtime %s", "PaperRecovery", value[0]);
                }
                item.coverPath = value[0];
            }
            if (filter.readTabIdParam(value)) {
                if (DEBUG) {
                    String.format(Locale.CHINA, "[%s] update tab unique id %s", "PaperRecovery", value[0]);
                }
                item.pageUrl = value[0];
            }
            // Flags are OR-ed into startTime. For example, 0b0101 with included {0b0010} becomes
            // 0b0111. When 0 is present, the other included flags are not applied either, and
            // startTime just becomes 0.
            if (filter.getIncludedExportFlags().contains(0L)) {  // 包含 0 时清除全部导出标记
                if (DEBUG) {
                    String.format(Locale.CHINA, "[%s] clear all export flag", "PaperRecovery");
                }
                item.startTime = 0;
            } else {
                for (long exportFlag : filter.getIncludedExportFlags()) {
                    if (DEBUG) {
                        String.format(Locale.CHINA, "[%s] mark %s export ", "PaperRecovery", Long.toBinaryString(exportFlag));
                    }
                    item.startTime |= exportFlag;
                }
            }
            // Same rule for endTime: 0 resets the field and skips every other excluded flag.
            if (filter.getExcludedExportFlags().contains(0L)) {  // 包含 0 时清除全部导出完成标记
                if (DEBUG) {
                    String.format(Locale.CHINA, "[%s] clear all export finish flag", "PaperRecovery");
                }
                item.endTime = 0;
            } else {
                for (long exportFlag : filter.getExcludedExportFlags()) {
                    if (DEBUG) {
                        String.format(Locale.CHINA, "[%s] mark %s export finish", "PaperRecovery", Long.toBinaryString(exportFlag));
                    }
                    item.endTime |= exportFlag;
                }
            }
            // Recovery flags are only OR-ed into updateTime and never cleared here.
            for (long markFlag : filter.getRecoveryFlags()) { //恢复内部展示
                if (DEBUG) {
                    String.format(Locale.CHINA, "[%s] mark %s recovery view show", "PaperRecovery", Long.toBinaryString(markFlag));
                }
                item.updateTime |= markFlag;
            }
        }
        boolean saved = dao.saveSession(item);
        CameraRecoverStat.reportSessionCreate(item.sessionId, saved);
    }

    /**
     * Reads the session stored for the current runtime session. Database errors set errorMessage
     * and deliver null. Full and disk I/O errors also clear the cache and queue a
     * CancelTaskRunnable.
     */
    private void doQueryLastSession(RecoverResult result, ValueCallback<RecoverDataHolder.RecoverSessionData> callback) {
        RecoverDataHolder.RecoverSessionData data = null;
        long now = System.currentTimeMillis();
        try {
            RecoverDao dao = (RecoverDao) storage;
            data = dao.getRecoverSession(RuntimeSettings.getRuntimeSession());
        } catch (SQLiteFullException exception) {
            result.errorMessage = exception.getMessage();
            recoveryTasks.clearCache(
                    value -> executor.execute(new CancelTaskRunnable(storage)));
            callback.onReceiveValue(null);
            return;
        } catch (SQLiteDiskIOException exception) {
            result.errorMessage = exception.getMessage();
            recoveryTasks.clearCache(
                    value -> executor.execute(new CancelTaskRunnable(storage)));
            callback.onReceiveValue(null);
            return;
        } catch (Exception e) {
            result.errorMessage = e.getMessage();
            Logger2.logException("", e);
            callback.onReceiveValue(null);
            return;
        }
        List<ImageItem> validImages = null;
        if (data != null && data.getSession() != null) {
            BizAdapter adapter = getBizAdapter(data.getSession().title);
            if (adapter != null) {
                // Each adapter call gets its own new RecoverResult, so anything the adapter writes
                // there never reaches the caller's result.
                validImages = adapter.recoverImages(new RecoverResult(), data);
                data.setImageList(validImages);
                adapter.afterRecover(new RecoverResult(), data);
            } else {
                Logger2.logError("not register biz adapter");
            }
        }
        if (data == null) {
            ULog.i("CameraRecovery", String.format(Locale.CHINA, "[%s_] query last session null  (%dms)", "PaperRecovery", System.currentTimeMillis() - now));
            result.errorMessage = "null_session";
        } else {
            ULog.i("CameraRecovery", String.format(Locale.CHINA,
                    "[%s_] query last session %s with %d images valid/total=%d/%d (%dms)",
                    "PaperRecovery",
                    data.getSession() != null ? data.getSession().sessionId : null,
                    data.getImages() != null ? data.getImages().size() : 0,
                    data.getImageList() != null ? data.getImageList().size() : 0,
                    data.getImages() != null ? data.getImages().size() : 0,
                    System.currentTimeMillis() - now));
            // errorMessage is set even when recovery succeeds, as
            // "invalid_image;<sessionId>;<valid>;<total>". For example, "invalid_image;s1;2;5"
            // means 2 of 5 images are valid.
            result.errorMessage = "invalid_image" + ';'
                    + (data.getSession() != null ? data.getSession().sessionId : null) + ';'
                    + (data.getImageList() != null ? data.getImageList().size() : 0) + ';'
                    + (data.getImages() != null ? data.getImages().size() : 0);
        }
        // The data is delivered only when an adapter returned a non-empty list. A session whose
        // title has no adapter also yields null.
        if (validImages == null || validImages.isEmpty()) { /// 没有可恢复的图片
            callback.onReceiveValue(null);
        } else {
            callback.onReceiveValue(data);
        }
    }

    /**
     * Returns null for a null or empty id without touching the map.
     */
    public static BizAdapter getBizAdapter(String id) {
        return TextUtils.isEmpty(id) ? null : bizAdapters.get(id);
    }

    /**
     * A mutable holder that the executor thread fills, and the query callback wrapper reads.
     */
    public static class RecoverResult {
        public String errorMessage;
    }
}
