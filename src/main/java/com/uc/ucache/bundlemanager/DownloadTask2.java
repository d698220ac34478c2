/*
 * Describes one bundle download, set up through chained setters and sent as a request through the
 * BundleManagerHolder callback. startDownload requests the primary URL, and startUpgradeDownload
 * requests the redirect URL, which needsRedirect allows only while it differs from the URL in use.
 * HTTP finish and progress reports come back to the task, which forwards them to the download
 * manager set as its callback. Equality rests on bundle name and version alone, so the manager
 * treats tasks with the same pair as one download.
 */
package com.uc.ucache.bundlemanager;

import android.text.TextUtils;

import app.ucache.BundleManagerHolder;

import com.uc.ucache.base.UCacheRequest;
import com.uc.ucache.base.UCacheResponse;

import java.util.HashMap;
import java.util.Map;

import app.bundle.BundleCallback;

/**
 * 下载任务
 */
public class DownloadTask2 implements BundleCallback.HttpCallback2 {

    /**
     * 请求头
     */
    private Map<String, String> headers = new HashMap<>();
    /**
     * 下载链接
     */
    private String url;
    /**
     * 当前使用的下载链接
     */
    private String currentUrl;
    /**
     * 重定向的下载链接
     */
    private String redirectUrl;
    /**
     * 下载优先级
     */
    private UCacheRequest.Priority priority = UCacheRequest.Priority.MEDIUM;
    /**
     * bundle名称
     */
    private String bundleName;
    /**
     * 标记
     */
    private Object tag;
    /**
     * 校验值
     */
    private String checksum;
    /**
     * 下载回调
     */
    private DownloadTaskCallback callback;
    /**
     * 业务场景
     */
    private String scene;
    /**
     * 任务最大重试次数
     */
    private int maxRetry;
    private long startTime;
    private String version;
    private boolean upgrade;
    private UCacheResponse response;

    private DownloadTask2() {
    }

    public static DownloadTask2 create() {
        return new DownloadTask2();
    }

    /**
     * A null or empty value is skipped, which leaves any earlier value for that key in place.
     */
    public DownloadTask2 addHeader(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            headers.put(key, value);
        }

        return this;
    }

    public String getScene() {
        return scene;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    Object getTag() {
        return tag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        DownloadTask2 that = (DownloadTask2) o;

        // URL, headers and tag are ignored here, so a task for "home" 1.0 equals any other task
        // for "home" 1.0 and shares its listener list in the download manager.
        if (version != null ? !version.equals(that.version) : that.version != null)
            return false;
        return bundleName != null
                ? bundleName.equals(that.bundleName)
                : that.bundleName == null;
    }

    public String getChecksum() {
        return checksum;
    }

    public UCacheResponse getResponse() {
        return response;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, as the manager's HashMap keys require.
        int result = version != null ? version.hashCode() : 0;
        result = 31 * result + (bundleName != null ?
                bundleName.hashCode() : 0);
        return result;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getVersion() {
        return version;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    boolean needsRedirect() {
        // Once startUpgradeDownload sets currentUrl to redirectUrl, this becomes false, so the
        // same redirect is never taken twice. A start method must set currentUrl first, because it
        // is dereferenced whenever redirectUrl is non-null.
        return redirectUrl != null && !currentUrl.equals(redirectUrl);
    }

    void startUpgradeDownload() {
        UCacheRequest request = new UCacheRequest();
        request.url = redirectUrl;
        request.headers = headers;
        request.priority = priority;
        request.bundleName = bundleName;
        // Request type 2 marks the redirect request; startDownload sends type 1 to url.
        request.requestType = 2;
        request.extras.put("bundle_name", bundleName);
        request.extras.put("version_name", version);
        request.extras.put("version_code", 0);

        // currentUrl and startTime are reset on every send, so after a redirect they describe the
        // second request.
        this.currentUrl = request.url;
        this.startTime = System.currentTimeMillis();
        this.upgrade = true;

        BundleManagerHolder.getBundleCallback().sendRequest(request, this);
    }

    public DownloadTask2 setScene(String scene) {
        this.scene = scene;
        return this;
    }

    @Override
    public void onHttpFinish(UCacheResponse response) {
        // The response is stored first because onDownloadFinished reads it back through
        // getResponse. The callback must be a UCacheBundleDownloadManager, or the cast fails.
        this.response = response;
        if (callback != null)
            ((UCacheBundleDownloadManager) callback).onDownloadFinished(this);
    }

    @Override
    public void onHttpResponseProgress(int progress) {
        // Progress is forwarded to the manager, which posts it to the main thread.
        if (callback != null)
            ((UCacheBundleDownloadManager) callback).dispatchProgress(this, progress);
    }

    @Override
    public void onHttpStart() {
    }

    public DownloadTask2 setBundleName(String bundleName) {
        this.bundleName = bundleName;
        return this;
    }

    public DownloadTask2 setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadTask2 setPriority(UCacheRequest.Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadTask2 setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public DownloadTask2 setCallback(DownloadTaskCallback callback) {
        this.callback = callback;
        return this;
    }

    public DownloadTask2 setChecksum(String checksum) {
        this.checksum = checksum;
        return this;
    }

    public DownloadTask2 setReserved(int reserver) {
        return this;
    }

    public DownloadTask2 setRedirectUrl(String url) {
        this.redirectUrl = url;
        return this;
    }

    public DownloadTask2 setMaxRetry(int retry) {
        this.maxRetry = retry;
        return this;
    }

    public DownloadTask2 setVersion(String version) {
        this.version = version;
        return this;
    }

    /**
     * Sends the primary request and clears the upgrade flag, passing the task itself as the HTTP
     * callback.
     */
    void startDownload() {
        UCacheRequest request = new UCacheRequest();
        request.url = url;
        request.headers = headers;
        request.priority = priority;
        request.bundleName = bundleName;
        request.requestType = 1;
        request.extras.put("bundle_name", bundleName);
        request.extras.put("version_name", version);
        request.extras.put("version_code", 0);

        this.currentUrl = request.url;
        this.startTime = System.currentTimeMillis();
        this.upgrade = false;

        BundleManagerHolder.getBundleCallback().sendRequest(request, this);
    }

    /**
     * Declares no methods; the task casts it to UCacheBundleDownloadManager in order to report.
     */
    interface DownloadTaskCallback {
    }
}
