/*
 * Coordinates image checks and editor launches for a picture. detectHaveWord and detectImage run
 * the "pic_have_word" algorithm on ThreadManager's executor through one of the classify tasks.
 * ClassifyResultCallback then turns the algorithm's label into a Classify value and posts it back
 * with ThreadManager.post, and the failures it catches report UNKNOWN. The eraser and word-extract
 * openers first register the picture in CacheManager as a file cache entry, then hand it to
 * CameraOpenAdapter. Paths recorded by addTempFile or addMappedFile are deleted in onDestroy, so
 * onDestroy must come after any work that still reads them.
 */
package com.alrivik.feature.study.main.detector.image;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.lifecycle.LifecycleObserver;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.download.Priority;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.callback.DAIStateListener;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.dispatch.CameraOpenAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MeltaBexDetector implements LifecycleObserver, DetectorContract {
    /**
     * A strong reference to the latest detectImage callback; the tasks hold it only weakly, so
     * this field keeps it reachable while the detector lives.
     */
    private ValueCallback<Classify> initCallback;
    /**
     * Static and shared by all instances: the milliseconds the last asynchronous Walle init took,
     * or 0 when detectImage found init already complete.
     */
    public static long initDelay;
    /**
     * A strong reference to the latest detectHaveWord callback, for the same reason as
     * initCallback.
     */
    private ValueCallback<Classify> checkCallback;
    /**
     * Paths that onDestroy deletes; duplicates are kept, so a path added twice is deleted twice.
     */
    private List<String> tempFiles = new ArrayList<>();
    /**
     * Maps a key to a file path; a repeated key replaces the earlier path, while both files stay
     * in tempFiles.
     */
    private Map<String, String> pathMap = new HashMap<>();

    /**
     * 私有化构造器，构造器 non-static 并不影响仅能通过此工厂方法创建实例
     */
    private MeltaBexDetector() {
    }

    public static MeltaBexDetector create() {
        return new MeltaBexDetector();
    }

    /**
     * Wraps the path in one FileCache entry with a freshly generated key, a timestamp of now in
     * milliseconds and a ttl of 600000, matching the constructor argument. It stores the entry in
     * the global cacher and returns it in a one-element list that callers read at index 0.
     */
    private List<CacheItem.FileCache> cacheImage(String path) {
        List<CacheItem.FileCache> sources = new ArrayList<>();
        CacheItem.FileCache item = new CacheItem.FileCache(600000L);
        item.setKey(ImageSourceCacher.generateKey());
        item.setTimestamp(System.currentTimeMillis());
        item.setTtl(600000L);
        item.setFilePath(path);
        CacheManager.getInstance().getCacher().put(item);
        sources.add(item);
        return sources;
    }

    /**
     * Only records the path; the file is removed when onDestroy runs.
     */
    public void addTempFile(String path) {
        tempFiles.add(path);
    }

    /**
     * The file is the value and key is the lookup key; the file is also queued for deletion, so
     * getMappedValue can return a path whose file onDestroy has removed.
     */
    public void addMappedFile(String file, String key) {
        pathMap.put(key, file);
        tempFiles.add(file);
    }

    public void detectHaveWord(String path, ValueCallback<Classify> callback) {
        // 算法还没有加下来之前，不用评估是否有文字
        if (!WalleServiceProxy.getInstance().moduleReady("pic_have_word")) {
            // Schedules the model download at NORMAL priority and answers UNKNOWN on the caller's
            // thread, so the caller has a value before this method returns.
            WalleServiceProxy.getInstance().preDownloadTask("pic_have_word", Priority.NORMAL);
            callback.onReceiveValue(Classify.UNKNOWN);
            return;
        }
        // Keeps the callback strongly reachable while this detector is, since the task below holds
        // it only weakly.
        checkCallback = callback;
        Objects.toString(callback);
        WeakReference<ValueCallback<Classify>> callbackRef = new WeakReference<>(callback);
        // The answer arrives later, through ClassifyResultCallback, after ImageClassifyDirectTask
        // runs on the executor.
        ThreadManager.getExecutor().execute(new ImageClassifyDirectTask(path, callbackRef));
    }

    public void detectImage(String path, ValueCallback<Classify> callback) {
        // Stored before the branch, so both paths keep the callback strongly reachable for the
        // weak references built below.
        initCallback = callback;
        // With Walle already initialized, initDelay is reset to 0 and classification starts at
        // once.
        if (WalleServiceProxy.getInstance().initComplete()) {
            initDelay = 0;
            WeakReference<ValueCallback<Classify>> callbackRef = new WeakReference<>(callback);
            ThreadManager.getExecutor().execute(new ImageClassifyWrapTask(path, callbackRef));
        } else {
            // start is captured for onSuccess: an init finishing 350 ms after this line sets
            // initDelay to 350.
            long start = System.currentTimeMillis();
            WalleServiceProxy.getInstance().initAsync(new DAIStateListener() {
                @Override
                public void onStart() {
                }

                // On init failure the callback receives UNKNOWN.
                @Override
                public void onError(String error) {
                    ThreadManager.post(new UnknownResultTask(callback));
                }

                @Override
                public void onSuccess() {
                    initDelay = System.currentTimeMillis() - start;
                    WeakReference<ValueCallback<Classify>> callbackRef = new WeakReference<>(callback);
                    // After a successful init, ImageClassifyTask runs; it follows the same steps
                    // as the wrap task used in the other branch.
                    ThreadManager.getExecutor().execute(new ImageClassifyTask(path, callbackRef));
                }
            });
        }
    }

    /**
     * Returns null for a key that was never passed to addMappedFile.
     */
    public String getMappedValue(String key) {
        return pathMap.get(key);
    }

    /**
     * The path is cached without the empty check that openEraserWithEntry makes, and the entry
     * name is fixed to "camera_pic_longpress_eraser".
     */
    public void openLongPressEraser(String path) {
        List<CacheItem.FileCache> sources = cacheImage(path);
        CacheItem.SmartImageCache smartImageCache = CacheItem.SmartImageCache.convertToSmartImage(sources.get(0));
        CameraOpenAdapter.startEraser(smartImageCache, "camera_pic_longpress_eraser");
    }

    public void openEraserWithEntry(String path, String payEntry) {
        // A null or empty path returns before anything is cached or launched.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        List<CacheItem.FileCache> sources = cacheImage(path);
        // convertToSmartImage turns the single cached entry into the SmartImageCache that
        // startEraser takes.
        CacheItem.SmartImageCache smartImageCache = CacheItem.SmartImageCache.convertToSmartImage(sources.get(0));
        CameraOpenAdapter.startEraser(smartImageCache, payEntry);
    }

    /**
     * 开启提词
     *
     * @param path 原图地址
     */
    public void openWordExtract(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        List<CacheItem.FileCache> sources = cacheImage(path);
        int sourceTag = 1;
        // Unlike the eraser methods, the cached list itself, not a converted smart image, goes to
        // processImages together with the WORD tab's id.
        CameraOpenAdapter.processImages(sources, NorsaNixID.WORD.getUniqueTabId(), sourceTag);
    }

    /**
     * setSourceTag is a static call on CameraOpenAdapter and so is shared by every detector; it
     * must be called before the open method that should carry the tag, as the Flutter handler
     * does.
     */
    public void setEntry(String entry){
        CameraOpenAdapter.setSourceTag(entry);
    }

    /**
     * Deletes each recorded path through ScreenMetrics.deleteFile, mapped files included; the list
     * itself is left as it is.
     */
    public void onDestroy() {
        //do clear
        for (String filePath : tempFiles) {
            ScreenMetrics.INSTANCE.deleteFile(filePath);
        }
    }

    //获取闲读分类结果
    static class ClassifyResultCallback implements ImageAlgoCallback {
        /**
         * The weak reference is shared with the launching task; once the callback is collected,
         * results are dropped.
         */
        private WeakReference<ValueCallback<Classify>> callbackRef;

        public ClassifyResultCallback(WeakReference<ValueCallback<Classify>> callbackRef) {
            this.callbackRef = callbackRef;
        }

        @Override
        public void onData(final String name, final Map<String, Object> mInfo, Map<String, String> mData) {
            Object cost = mInfo.get("cost");
            // Starts as UNKNOWN and changes to TEXT only for label 1: label 0 or 2, or no label
            // key, gives UNKNOWN.
            Classify classify = Classify.UNKNOWN;
            try {
                if (mInfo.containsKey("label")) {
                    int label = (int) mInfo.get("label");
                    //阅读题目有文字的时候返回1
                    if (label == 1) {
                        classify = Classify.TEXT;
                    }
                }
            } catch (Exception e) {
                // an unreadable label leaves the result UNKNOWN
            } finally {
                // Running in finally means the callback gets one result per onData call, however
                // the label parsing went.
                final ValueCallback<Classify> callback = callbackRef.get();
                if (callback != null) {
                    ThreadManager.post(new ClassifyCallbackTask(callback, classify));
                }
            }
            // The algorithm's executor is destroyed after each result, and onError does the same.
            WalleServiceProxy.getInstance().destroyMNNCVExecutor("pic_have_word");
        }

        @Override
        public void onError(final String name, final int errorCode, final String errorMsg) {
            StudyLog.logError("MeltaBexDetector", "Walle Connect error code " + errorCode
                    + "  error msg : " + errorMsg);
            WalleServiceProxy.getInstance().destroyMNNCVExecutor("pic_have_word");
            // On an algorithm error, a callback that is still reachable receives UNKNOWN through
            // UnknownResultTask.
            final ValueCallback<Classify>  callback = callbackRef.get();
            if (callback != null) {
                ThreadManager.post(new UnknownResultTask(callback));
            }
        }
    }
}
