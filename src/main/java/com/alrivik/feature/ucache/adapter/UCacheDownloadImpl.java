/*
 * Carries out ucache resource requests by downloading them with the Quark downloader, in some
 * cases after asking the PCDN service for another URL. sendRequest hands the work to a background
 * thread, handleRequest decides whether PCDN is used, and doDownload builds and starts the task
 * and turns its state callbacks into HttpCallback2 calls. Two concurrent maps shared by these
 * steps, both keyed by the URL's hash code as a string, hold the PCDN lookup time and the download
 * start time; reportDownloadResult reads them back to report timings along with the outcome.
 */
package com.alrivik.feature.ucache.adapter;

import android.text.TextUtils;
import android.util.Log;

import app.bundle.BundleCallback;
import cms.PelreTo;
import app.download3.DownloadTask2;
import app.rennodor.PcdnRequest;
import app.cache3.CacheStats;
import app.ulog.UlogManager;
import urlutil.UrlUtils;

import com.uc.miniprogram.ucache.MiniProgramBundleManager;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.exception.FileDownloadHttpException;
import com.uc.quark.filedownloader.model.Priority;
import com.uc.sdk.cms.abtest.ABTestHelper;
import com.uc.ucache.base.UCacheRequest;
import com.uc.ucache.base.UCacheResponse;
import com.alrivik.base.pcdn.BizType;
import com.alrivik.base.pcdn.PcdnManager2;
import com.alrivik.config.PrivatePathConfig;
import com.ucweb.common.util.thread.ThreadManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class UCacheDownloadImpl implements BundleCallback {

    /**
     * Download start time per task tag, written right after the task starts.
     */
    private Map<String, Long> startTimes = new ConcurrentHashMap<>();
    /**
     * Time the PCDN lookup took, per URL hash; it is read only when the task's pcdn_on param is 1.
     */
    private Map<String, Long> durations = new ConcurrentHashMap<>();

    public UCacheDownloadImpl() {
    }

    @Override
    public void sendRequest(UCacheRequest ucacheRequest, HttpCallback2 ucacheListener) {
        // Returns at once; the listener is called later from the worker thread or from download
        // callbacks.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                handleRequest(ucacheRequest, ucacheListener);
            }
        });
    }

    private void handleRequest(UCacheRequest request, HttpCallback2 listener) {
        // A request without a URL fails at once with status 400 and starts no download; a null
        // listener just means no one is told.
        if (request == null || TextUtils.isEmpty(request.url)) {
            UCacheResponse response = new UCacheResponse(UCacheResponse.DATA_TYPE_PATH);
            response.statusCode = "400";
            if (listener != null) {
                listener.onHttpFinish(response);
            }
            return;
        }
        String url = request.url;
        // PCDN starts as on only when the request URL already carries pcdn_enable=1.
        boolean enable304 = TextUtils.equals("1", UrlUtils.getQueryParam(request.url, "pcdn_enable"));

        // Urgent requests for bundles that the mini-program manager flags as urgent skip PCDN
        // entirely and download directly with both PCDN flags at 0.
        boolean needPCDN = request.priority == UCacheRequest.Priority.URGENT;
        if (needPCDN) {
            MiniProgramBundleManager manager = MiniProgramBundleManager.getInstance();
            if (manager.isUrgentUCacheRequest(request.bundleName)) {
                doDownload(request, listener, false, false);
                return;
            }
        }

        if (!enable304) {
            PcdnManager2 pcdnManager2 = PcdnManager2.getInstance();
            // When the URL does not ask for PCDN it can still be forced on, which needs both the
            // CMS switch (true by default) and the PCDN effective time window. The rewritten URL
            // drops any existing pcdn_enable and appends pcdn_enable=1, so the flag appears once;
            // that URL only goes to PCDN, and request.url is left unchanged. Each branch reports
            // whether PCDN ended up enabled and whether it was forced.
            if (PelreTo.getBoolean("cms_ucache_force_support_pcdn_enable", true)) {
                if (pcdnManager2.isNowInEffectiveTimeByCms(System.currentTimeMillis())) {
                    enable304 = true;
                    url = UrlUtils.appendParam(UrlUtils.removeQueryParam(request.url, "pcdn_enable"), "pcdn_enable", "1");
                    CacheStats.reportDownloadPcdn(true, request.bundleName, url, true);
                } else {
                    CacheStats.reportDownloadPcdn(enable304, request.bundleName, url, false);
                }
            } else {
                CacheStats.reportDownloadPcdn(enable304, request.bundleName, url, false);
            }
        } else {
            CacheStats.reportDownloadPcdn(enable304, request.bundleName, url, false);
        }
        // == 判断是否走pcdn流程
        if (enable304) {
            // Start of the PCDN lookup; the callback subtracts it to get the lookup cost.
            long start = System.currentTimeMillis();
            //获取testid
            String testId = ABTestHelper.getInstance().getTestIds();
            String dataId = ABTestHelper.getInstance().getDataIds();
            //增加dataid
            if (!TextUtils.isEmpty(testId) && !TextUtils.isEmpty(dataId)) {
                url = UrlUtils.appendParam(url, "data_id", URLEncoder.encode(dataId));
            }
            PcdnRequest pcdnRequest = new PcdnRequest.PcdnRequestBuilder()
                    .setBizType(BizType.ucache)
                    .setModuleName(request.bundleName)
                    .setUrl(url)
                    .build();
            // The download starts only inside this callback, so nothing is fetched until PCDN
            // answers.
            PcdnManager2.getInstance().request(pcdnRequest, result -> {
                long cost = System.currentTimeMillis() - start;
                // On success request.url is replaced by the PCDN URL before recording, so the
                // duration key and the later task tag hash the same URL. On failure the original
                // request.url is downloaded with pcdn_on 1 but pcdn_enable 0.
                if (result.code == 0 && !TextUtils.isEmpty(result.url)) {
                    request.url = result.url;
                    recordDuration(request.url, cost);
                    doDownload(request, listener, true, true);
                } else {
                    recordDuration(request.url, cost);
                    doDownload(request, listener, true, false);
                }
            });
        } else {
            doDownload(request, listener, false, false);
        }
    }

    /**
     * An empty URL is stored under the empty key; otherwise the key is the decimal hash code,
     * which matches the tag doDownload gives the task.
     */
    private void recordDuration(String url, long duration) {
        durations.put(TextUtils.isEmpty(url) ? "" : String.valueOf(url.hashCode()), duration);
    }

    /**
     * pcdnOn means a PCDN lookup was made and pcdnEnabled means it returned a URL; both travel as
     * 1 or 0 in the task params, so reportDownloadResult can read them back.
     */
    private void doDownload(UCacheRequest request, BundleCallback.HttpCallback2 listener, boolean pcdnOn, boolean pcdnEnabled) {
        String storePath = PrivatePathConfig.getMainDirectoryPath("ucache");
        Map<String, String> params = new HashMap<>();
        params.put("biz_type", "ucache");
        params.put("bundle_name", request.bundleName);
        params.put("pcdn_enable", pcdnEnabled ? "1" : "0");
        params.put("pcdn_on", pcdnOn ? "1" : "0");
        com.uc.quark.DownloadRequest.Builder builder = new com.uc.quark.DownloadRequest.Builder();
        // The file goes into the ucache directory under the URL's hash code, so a given URL always
        // maps to the same file. LOW, HIGH and URGENT keep their level, and any other priority
        // becomes NORMAL.
        builder.setFilePath(storePath + "/" + request.url.hashCode())
                .setBaseUrl(request.url)
                .setPriority(request.priority == UCacheRequest.Priority.LOW ? Priority.LOW : request.priority == UCacheRequest.Priority.HIGH ? Priority.HIGH : request.priority == UCacheRequest.Priority.URGENT ? Priority.URGENT : Priority.NORMAL)
                .setFileName(String.valueOf(request.url.hashCode()))
                .setContentType(request.url)
                .setAllowResume(true)
                .setSupportRange(false)
                .setHeaders(request.headers)
                .setParams(params);
        com.uc.quark.DownloadRequest task2 = builder.build();
        DownloadTask2 t2 = QuarkDownloader.getInstance().createTask(task2);
        // The same hash string tags the task, keys startTimes and is compared in the listener
        // below.
        String taskTag = String.valueOf(request.url.hashCode());
        t2.setTag(taskTag);
        t2.setStateListener((task, state, curBytes, totalBytes) -> {
            // State changes are ignored when there is no listener or when the task's tag is not
            // this call's string.
            if (listener == null) {
                return;
            }
            if (!(task.getTag() instanceof String)) {
                return;
            }
            String tag = (String) task.getTag();
            if (!TextUtils.equals(taskTag, tag)) {
                return;
            }
            // State 6 maps to onHttpStart, -3 to finish, 3 to progress and -1 to error; other
            // states are ignored. Progress is a whole percent, so 512 of 2048 bytes gives 25, and
            // it is -1 when totalBytes is 0.
            if (state == 6) {
                // 已连接
                listener.onHttpStart();
            } else if (state == -3) {
                // 下载完成
                reportDownloadResult(taskTag, task, true, 0, "download success");
                // Success sends progress 100 before finishing and attaches a DownloadSaveAdapter
                // for the task as the save callback.
                UCacheResponse response = new UCacheResponse(UCacheResponse.DATA_TYPE_PATH);
                response.statusCode = "200";
                response.savePath = task.getSavePath();
                response.saveCallback = new DownloadSaveAdapter(task);
                listener.onHttpResponseProgress(100);
                listener.onHttpFinish(response);
            } else if (state == 3) {
                // 下载中
                listener.onHttpResponseProgress(totalBytes == 0 ? -1 : (int) ((float) curBytes / (float) totalBytes * 100));
            } else if (state == -1) {
                // 下载出错
                if (task.getThrowable() instanceof FileDownloadHttpException) {
                    // An HTTP 304 finishes with status 304 and the save path but no save callback,
                    // and returns before the generic error path runs.
                    FileDownloadHttpException e = (FileDownloadHttpException) task.getThrowable();
                    if (e.getCode() == 304) {
                        reportDownloadResult(taskTag, task, false, 304, "304");
                        UCacheResponse response = new UCacheResponse(UCacheResponse.DATA_TYPE_PATH);
                        response.statusCode = "304";
                        response.savePath = task.getSavePath();
                        listener.onHttpFinish(response);
                        return;
                    }
                }
                // Any other failure finishes with 400. errorMsg holds the full stack trace of the
                // task's throwable, or "unknown" when there is none, and the same text is reported
                // and sent to the log once logging is ready.
                UCacheResponse response = new UCacheResponse(UCacheResponse.DATA_TYPE_PATH);
                response.statusCode = "400";
                response.savePath = task.getSavePath();
                String reason = task.getThrowable() != null ? Log.getStackTraceString(task.getThrowable()) : "unknown";
                response.errorMsg = reason;
                reportDownloadResult(taskTag, task, false, 400, reason);
                UlogManager.runWhenReady(new DownloadErrorLogTask(task, response));
                listener.onHttpFinish(response);
            }
        });
        t2.start();
        startTimes.put(taskTag, System.currentTimeMillis());
    }

    /**
     * Builds the report from the task's own params rather than from the request, and a missing
     * timing counts as 0. Cost is the time since the task started, so a start at 1000 and a report
     * at 4500 give 3500 ms; the PCDN lookup time is included only when pcdn_on is 1.
     */
    private void reportDownloadResult(String taskTag, DownloadTask2 task, boolean success, int errorCode, String info) {
        Map<String, String> params = task.getParams();
        String bundleName = "";
        String pcdnEnable = "";
        String pcdnOn = "";
        if (params != null) {
            bundleName = params.get("bundle_name");
            pcdnEnable = params.get("pcdn_enable");
            pcdnOn = params.get("pcdn_on");
        }
        boolean enable = TextUtils.equals("1", pcdnEnable);
        boolean on = TextUtils.equals("1", pcdnOn);
        long duration = 0;
        if (on) {
            try {
                duration = durations.get(taskTag) != null ? durations.get(taskTag) : 0;
            } catch (Throwable e) {
                duration = 0;
            }
        }
        long startTime = 0;
        try {
            startTime = startTimes.get(taskTag) != null ? startTimes.get(taskTag) : 0;
        } catch (Throwable e) {
            startTime = 0;
        }
        long cost = System.currentTimeMillis() - startTime;
        CacheStats.reportDownloadResult(success, bundleName, task.getUrl(), errorCode, info, duration, cost, on, enable);
    }
}
