/*
 * Starts file downloads for asset packages through a shared download manager, reached through one
 * lazily created instance. download first drops any task already held under the given key. It then
 * gets a task keyed by that key, or by the package URL when the key is empty. It sets the task's
 * target folder and file name, saves it, registers a wrapping listener under the same key and
 * starts it. getTask looks tasks up by that same key.
 */
package com.veltatix.editor.common.asset;

import android.text.TextUtils;

import com.google.gson.Gson;
import download.manager.DownloadManager;
import download.manager.DownloadListener2;
import com.veltatix.net.model.Progress;
import com.veltatix.net.request.GetRequest;
import com.veltatix.net.server.download.DownloadTask;

import java.io.File;
import java.util.UUID;

public final class AssetDownloader {

    /**
     * Built from a random UUID when the class loads, so it differs on every process launch.
     */
    private static final String DEFAULT_KEY = String.valueOf(UUID.randomUUID());
    public static final int DEFAULT_VALUE = 0;
    private final Gson mGson;

    /**
     * The instance is created the first time getInstance touches Holder, and class initialization
     * makes that happen once.
     */
    static final class Holder {
        static AssetDownloader instance = new AssetDownloader(null);
    }

    public  static AssetDownloader getInstance() {
        return Holder.instance;
    }

    /**
     * The token argument is not read; the only state set up is the Gson instance.
     */
    AssetDownloader(AssetDownloadToken token) {
        mGson = new Gson();
    }

    /** The download task registered under this key (the package URL when no key was given), or null. */
    public DownloadTask getTask(String key) {
        return DownloadManager.getInstance().getTask(key);
    }

    /**
     * With a null or empty key, no earlier task is removed and the package URL becomes the key.
     * With an empty package URL nothing is downloaded, though a task under a non-empty key is
     * still removed first.
     */
    public void download(String key, String packageUrl, String folder, String name, DownloadListener2 listener) {
        if (!TextUtils.isEmpty(key) && DownloadManager.getInstance().hasTask(key)) {
            DownloadManager.getInstance().removeTask(key);
        }
        if (!TextUtils.isEmpty(packageUrl)) {
            if (TextUtils.isEmpty(key)) {
                key = packageUrl;
            }
            // The GET request for the package carries a retry count of 1.
            DownloadTask task = DownloadManager.getOrCreateTask(key,
                    new GetRequest<File>(packageUrl).retryCount(1)
            );
            //设置文件保存的文件夹
            if (folder != null && !TextUtils.isEmpty(folder.trim())) {
                task.progress.folder = folder;
            }
            if (name != null && !TextUtils.isEmpty(name.trim())) {
                task.progress.fileName = name;
            }
            // Runs after folder and name are assigned, so the saved progress already holds them.
            task.save();
            // The caller's listener may be null, so every callback checks it.
            // The task key the listener is stored under; it is removed under it again once the
            // download ends.
            final Object tag = key;
            DownloadListener2<File> source = new DownloadListener2<File>() {
                @Override
                public void onStart(Progress progress) {
                    if (listener != null) {
                        listener.onStart(progress);
                    }
                }

                @Override
                public void onFinish(Progress progress) {
                    if (listener != null) {
                        listener.onFinish(progress);
                    }
                }

                @Override
                public void onError(Progress progress) {
                    if (listener != null) {
                        listener.onError(progress);
                    }
                    task.listeners.remove(tag);
                }

                @Override
                public void onProgress(File file, Progress progress) {
                    if (listener != null) {
                        listener.onProgress(file, progress);
                    }
                    task.listeners.remove(tag);
                }
            };

            // By this point key is never empty: with key null and URL u, both the task and this
            // listener sit under u.
            task.listeners.put(key, source);

            // The listener is registered before start, so callbacks fired once the task runs reach
            // it.
            task.start();
        }
    }
}
