/*
 * Thin adapter over MediaDownloader. The constructor creates a downloader for one URL and header
 * map, registers the caller's listener, and sets this object as the statistics helper. Instance
 * methods forward to that downloader. upload() adds the source page's host and URL to each
 * statistics map and passes it on to the StatUploadCallback. The static global-option methods work
 * through the application context rather than through an instance.
 */
package com.alrivik.feature.video.cache.download.downloader.apollo.task;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.MelvaLor.Apollo.IVideoStatistic;
import com.MelvaLor.Apollo.MediaDownloader;
import com.uc.webview.base.annotations.Reflection;

import app.context2.AppContextHolder;
import urlutil.UrlUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ApolloMediaDownloaderBridge implements IVideoStatistic {

    /**
     * 缓存统计回调
     */
    public interface StatUploadCallback {
        void onStatUpload(HashMap<String, String> statData);
    }

    /**
     * 视频来源页
     */
    protected String pageUrl;
    /**
     * This callback receives every non-null map given to upload(), after the page fields have been
     * added.
     */
    private StatUploadCallback statCallback;

    /**
     * apollo下载器对象
     */
    private MediaDownloader downloader;

    public ApolloMediaDownloaderBridge(String url, Map<String, String> headerMap, MediaDownloader.IMediaDownloadListener listener, StatUploadCallback statCallback, boolean checkRedirect) {
        this.statCallback = statCallback;
        downloader = MediaDownloader.create(AppContextHolder.getContext(), url, headerMap, null, checkRedirect);
        // A null downloader is reported as an Error rather than an exception; ApolloDownloadTask's
        // constructor catches that Error.
        if (downloader == null) {
            throw new Error("Apollo MediaDownloader init failed");
        }
        downloader.setDownloadListener(listener);
        downloader.setStatisticHelper(this);
    }

    @Reflection
    public static String getGlobalOption(String option) {
        return MediaDownloader.getGlobalOption(AppContextHolder.getContext(), option);
    }

    @Reflection
    public static int setGlobalOption(String key, String value) {
        return MediaDownloader.setGlobalOption(AppContextHolder.getContext(), key, value);
    }

    public void setPageUrl(String url) {
        this.pageUrl = url;
    }

    @Reflection
    public String getOption(String key) {
        return downloader.getOption(key);
    }

    @Reflection
    public boolean pause() {
        return downloader.pause();
    }

    @Reflection
    public void release() {
    }

    @Reflection
    public boolean remove(boolean removeFile) {
        // deleted starts as true, so without file removal the result depends only on stop(). When
        // removal is requested, the file is deleted before the downloader is stopped.
        boolean deleted = true;
        if (removeFile) {
            deleted = downloader.deleteFile();
        }
        boolean removed = downloader.stop();
        return deleted && removed;
    }

    @Reflection
    public boolean restart() {
        return downloader.reset();
    }

    @Reflection
    public void setAlternativeURL(String url) {
        downloader.setAlternativeURL(url);
    }

    @Reflection
    public boolean setDownloadMode(int mode) {
        downloader.setDownloadMode(mode);
        // Returns true in every case.
        return true;
    }

    @Reflection
    public int setOption(String key, @Nullable String value) {
        return downloader.setOption(key, value);
    }

    @Reflection
    public boolean setSaveFilePath(String path, String fileName) {
        new File(path, fileName).getAbsolutePath();
        return downloader.setSaveFilePath(path, fileName);
    }

    @Reflection
    public boolean start() {
        return downloader.start();
    }

    @Reflection
    public boolean stop() {
        return downloader.stop();
    }

    @Override
    public boolean upload(HashMap<String, String> map) {
        // Only a null map gives false; a missing callback still returns true.
        if (map == null) {
            return false;
        }

        // 添加refer_host
        String host = UrlUtils.getHost(pageUrl);
        // The host is taken from pageUrl, and the a_refer_host key is left out when that host
        // comes back empty.
        if (!TextUtils.isEmpty(host)) {
            map.put("a_refer_host", host);
        }

        // 添加页面URL
        if (!TextUtils.isEmpty(pageUrl)) {
            // The page URL is added only when it is non-empty, independently of the host check
            // above.
            map.put("an_pg_url", pageUrl);
        }

        // 回调统计信息
        StatUploadCallback callback = statCallback;
        if (callback != null) {
            callback.onStatUpload(map);
        }
        return true;
    }
}
