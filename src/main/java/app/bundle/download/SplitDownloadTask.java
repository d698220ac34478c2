package app.bundle.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.android.qigsaw.core.splitdownload.DownloadRequest;
import com.uc.quark.DownloadConfig;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.DownloadTaskManager;
import com.uc.quark.filedownloader.exception.FileDownloadHttpException;
import com.uc.quark.filedownloader.model.Priority;
import com.uc.sanixa.bandwidth.downloader.DownloadState;
import com.uc.sanixa.bandwidth.signallamp.SignalDispatcher;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.abtest.ABTestHelper;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.pcdn.BizType;
import com.alrivik.base.pcdn.PcdnManager2;
import com.alrivik.bundle.PcdnBundleFilter;
import com.alrivik.bundle.SplitBundleHelper;
import com.alrivik.bundle.SplitInstallHelper2;
import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.network.CutPeakPriority;
import com.ucweb.common.util.network.Network;

import app.cms.PelreTo;
import app.context2.AppContextHolder;
import app.download3.DownloadTask2;
import app.download3.TaskStateListener;
import downloadtask.DownloadTaskCreator;
import app.key.ItemKey;
import app.rennodor.PcdnRequest;
import com.iqiyi.android.qigsaw.core.splitdownload.DownloadCallback;
import app.stat4.StatEvent;
import urlutil.UrlUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as the state listener of every task it creates, so one instance receives events from all
 * files in the batch.
 */
class SplitDownloadTask implements TaskStateListener {

    // 下载请求列表
    private final List<DownloadRequest> requests;
    // 下载请求回调
    private final DownloadCallback callback;
    // 下载任务数，随着下载数减少
    private final AtomicInteger pendingCount = new AtomicInteger();
    // 存储下载任务的进度
    private final Map<Integer, Long> downloadedBytes = new ConcurrentHashMap<>();
    // 活跃的下载任务集合
    private final Set<ItemKey> reports = Collections.synchronizedSet(new HashSet<>());
    // 下载任务列表，存储的不是返回的任务id
    private final List<DownloadTask2> quarkTasks = Collections.synchronizedList(new ArrayList<>());
    // 自定义，重试下载列表
    private final Map<String, Integer> retryCounts = new HashMap<>();

    /**
     * 初始化任务列表和任务来之后的回调
     */
    public SplitDownloadTask(int taskId, List<DownloadRequest> requests, DownloadCallback callback) {
        // taskId is not stored. The request list is kept by reference because the 413 retry
        // searches it again later.
        this.requests = requests;
        this.callback = callback;
    }

    /**
     * 用新的下载地址复制一个下载请求
     */
    private DownloadRequest withUrl(DownloadRequest request, String url) {
        // A null request or an empty URL returns the original request unchanged, so a failed URL
        // lookup still yields a usable request.
        if (request == null || TextUtils.isEmpty(url)) {
            return request;
        }
        // Only URL, directory, file name, MD5, module name and size are set on the copy.
        return DownloadRequest.newBuilder()
                .url(url)
                .fileDir(request.getFileDir())
                .fileName(request.getFileName())
                .fileMD5(request.getFileMD5())
                .moduleName(request.getModuleName())
                .size(request.getSize())
                .build();
    }

    /**
     * 创建夸克的下载任务
     */
    private DownloadTask2 createQuarkTask(DownloadRequest request, Map<String, String> extraInfo) {
        // 优先级修改
        Priority downloadPriority;
        // Modules that isCutPeak reports on get NORMAL priority, and all others get URGENT.
        if (SplitInstallHelper2.getInstance(AppContextHolder.getContext()).isCutPeak(request.getModuleName())) {
            downloadPriority = Priority.NORMAL;
        } else {
            downloadPriority = Priority.URGENT;
        }

        String targetPath;

        // With the config flag on (default "1"), the download goes to a temporary name. For
        // example, directory /d and name a.apk give /d/a.apk.split_tmp, and the completion branch
        // of onStateChange renames it back to /d/a.apk.
        if ("1".equals(CMSService.getInstance().getParamConfig("cms_split_dl_use_tmp_name_enable", "1"))) {
            targetPath = request.getFileDir() + File.separator + request.getFileName() + ".split_tmp";
        } else {
            targetPath = request.getFileDir() + File.separator + request.getFileName();
        }

        long requestSize = request.getSize();
        // The retry count depends on the expected file size, through DownloadTaskCreator.
        int retryCount = DownloadTaskCreator.getRetryCount(requestSize);
        // overwrite(true) replaces any file already at the target path, and no notification is
        // shown.
        DownloadConfig config = new DownloadConfig.Builder()
                .url(request.getUrl())
                .path(targetPath)
                .title(request.getFileName())
                .overwrite(true)
                .showNotification(false)
                .priority(downloadPriority)
                .size(requestSize)
                .retryCount(retryCount)
                .extras(extraInfo)
                .build();

        DownloadTask2 wrapper = QuarkDownloader.getInstance().createTask(config);
        wrapper.setStateListener(this);
        return wrapper;
    }

    /**
     * 创建并开始夸克下载
     */
    private void startQuarkDownload(DownloadRequest request, boolean usePcdn) {
        // These extras use the same keys as those that reportTaskResult and the 413 retry later
        // read through task.getResponseHeaders(): pcdn_enable, module_name and retry_count.
        Map<String, String> extraInfo = new HashMap<>();
        extraInfo.put("biz_type", "bundle");
        extraInfo.put("module_name", request.getModuleName());
        extraInfo.put("pcdn_enable", usePcdn ? "1" : "0");
        DownloadTask2 wrapper = createQuarkTask(request, extraInfo);
        // The task is added to quarkTasks before it starts, so cancelAll can reach it as soon as
        // it runs.
        quarkTasks.add(wrapper);
        wrapper.start();
        ULog.i("Split:Downloader", "start real download, url=" + request.getUrl());
    }

    /**
     * 取消下载所有任务
     */
    public void cancelAll() {
        // The ids are collected while holding the list's lock, because iterating a
        // synchronizedList needs manual synchronization. The cancel call itself runs outside the
        // lock.
        List<Integer> ids = new ArrayList<>();
        synchronized (quarkTasks) {
            for (DownloadTask2 task : quarkTasks) {
                ids.add(task.getResponseCode());
            }
        }
        // Cancels by the getResponseCode value of each tracked task, the same value that reports
        // and downloadedBytes are keyed by.
        DownloadTaskManager.getInstance().cancelTasks(ids, true);
    }

    /**
     * 开始下载分包的任务
     */
    public void start() {
        List<DownloadRequest> downloadList = new ArrayList<>();
        for (DownloadRequest request : requests) {
            String url = request.getUrl();
            // assets:// 和 native:// 地址不需要下载
            if (!TextUtils.isEmpty(url) && !url.startsWith("assets://") && !url.startsWith("native://")) {
                downloadList.add(request);
            }
        }
        // 当前没有下载任务
        if (downloadList.isEmpty()) {
            // 回调通知下载任务完成
            callback.onCompleted();
            return;
        }
        // 设定任务数量为下载列表大小
        pendingCount.set(downloadList.size());
        // The counter already equals the full count before the first task starts, so a fast early
        // completion cannot drive it to zero while other files remain.
        for (DownloadRequest request : downloadList) {
            String url = request.getUrl();
            // Each URL first gets cut-peak parameters for its module. Both the PCDN request and
            // the fallback use this URL.
            String newUrl = SplitBundleHelper.appendCutPeakParams(request.getModuleName(), url);
            boolean pcdnEnabled;
            // PCDN is always off on a mobile network. Otherwise the config value decides,
            // defaulting to true, and the module must also pass PcdnBundleFilter.
            if (Network.isMobileNetwork()) {
                pcdnEnabled = false;
            } else {
                pcdnEnabled = PelreTo.getBoolean("cms_split_pcdn_enable", true);
            }
            ULog.i("Split:Downloader", "startDownload -> pcdnEable=" + pcdnEnabled + " originalUrl=" + newUrl + " moduleName=" + request.getModuleName());
            // 如果PCDN下载功能是启动的，并且白名单内的bundle才去下载这个
            if (pcdnEnabled && PcdnBundleFilter.getInstance().shouldUsePcdn(request.getModuleName())) {
                String encodeUrl = UrlUtils.addParam(newUrl, "pcdn_enable", "1");
                String testIds = ABTestHelper.getInstance().getTestIds();
                String dataIds = ABTestHelper.getInstance().getDataIds();
                // data_id is appended only when both the AB test ids and the data ids are
                // non-empty.
                if (!TextUtils.isEmpty(testIds) && !TextUtils.isEmpty(dataIds)) {
                    encodeUrl = UrlUtils.addParam(encodeUrl, "data_id", URLEncoder.encode(dataIds));
                }

                // 创建一个pcdn的下载地址
                PcdnRequest.PcdnRequestBuilder builder = new PcdnRequest.PcdnRequestBuilder();
                builder.setBizType(BizType.split);
                builder.setModuleName(request.getModuleName());
                builder.setUrl(encodeUrl);
                PcdnRequest pcdnRequest = builder.build();
                // The PCDN result arrives through a callback. Success needs code 0 and a non-empty
                // URL; any other result falls back to the cut-peak URL with pcdn_enable 0. Either
                // way each request starts exactly one task, which keeps pendingCount consistent.
                PcdnManager2.getInstance().requestPcdnUrl(pcdnRequest, tPcdnResult -> {
                    boolean downloadSuccess = tPcdnResult.code == 0 && !TextUtils.isEmpty(tPcdnResult.url);
                    if (downloadSuccess) {
                        ULog.i("Split:Downloader", "get pcdn url success, pcdnUrl=" + tPcdnResult.url);
                        startQuarkDownload(withUrl(request, tPcdnResult.url), true);
                    } else {
                        ULog.i("Split:Downloader", "get pcdn url fail, code=" + tPcdnResult.code);
                        startQuarkDownload(withUrl(request, newUrl), false);
                    }
                });
            } else {
                // 使用原始地址下载
                startQuarkDownload(withUrl(request, newUrl), false);
            }
        }
    }

    /**
     * Sends one stat event for a finished or failed task. It finds the first start entry whose
     * type equals the task's getResponseCode, builds the parameters, sends them and removes the
     * entry, so each start event is reported at most once. If no start event was recorded, nothing
     * is sent.
     */
    public void reportTaskResult(@NonNull DownloadTask2 task, boolean success, int errorCode, String errorMsg) {
        synchronized (reports) {
        Iterator<ItemKey> iterator = reports.iterator();
        while (iterator.hasNext()) {
            ItemKey report = iterator.next();
            if (report.type != task.getResponseCode()) {
                continue;
            }
            String url = report.title;
            String filename = report.url;
            // version holds the start time set in the start branch of onStateChange.
            long startTime = report.version;
            int status = success ? 1 : 0;
            // A failure with a null message still gets an empty cause. A success has no cause, so
            // no cause or error_code is added.
            String cause = success ? null : (errorMsg != null ? errorMsg : "");
            long endTime = System.currentTimeMillis();
            String retryCount = null;
            boolean usePcdn = false;
            Map<String, String> extraInfo = task.getResponseHeaders();
            if (extraInfo != null) {
                retryCount = extraInfo.get("retry_count");
                String pcdnEnabled = extraInfo.get("pcdn_enable");
                usePcdn = !TextUtils.isEmpty(pcdnEnabled) && TextUtils.equals(pcdnEnabled, "1");
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("file", filename);
            params.put("url", url);
            // If the clock moved backward since the start, the duration is reported as -1.
            long duration = endTime >= startTime ? (endTime - startTime) : -1;
            params.put("time_cost", duration + "");
            params.put("status", status + "");
            params.put("pcdn_enable", usePcdn ? "1" : "0");
            if (!usePcdn) {
                // For non-PCDN downloads, is_preload is "1" only when the URL contains
                // no_cutpeak=0.
                params.put("is_preload", url.contains("no_cutpeak=0") ? "1" : "0");
            }
            if (!TextUtils.isEmpty(cause)) {
                // A cause longer than 40 characters is cut to its first 39, so a 50-character
                // message keeps 39. A message of exactly 40 characters is kept whole.
                if (cause.length() > 40) {
                    params.put("cause", cause.substring(0, 39));
                } else {
                    params.put("cause", cause);
                }
                params.put("error_code", (String.valueOf(errorCode)));
            }
            // retry_count may be null when the task's headers lack it or are null.
            params.put("retry_count", retryCount);
            ULog.i("SplitDownloadReporter", "params=" + params.toString());

            StatAgent.onEvent(19999, StatEvent.create("page_bundle", "split_download", "spm_bundle"), params);
            iterator.remove();
            break;
        }
        }
    }


    /**
     * 监听夸克下载的状态，然后进行相应的处理
     *
     * @param task  当前任务
     * @param state 当前任务的下载状态
     * @param current   已经下载的大小
     * @param total 整个下载文件的大小
     */
    @Override
    public void onStateChange(DownloadTask2 task, int state, long current, long total) {
        List<DownloadTask2> tasks = quarkTasks;
        DownloadCallback listener = callback;
        switch (state) {
            // 下载完成移动文件去rename
            case -3:
                // Completion branch, as the log text shows: it strips the temporary suffix, counts
                // the file as done and reports success.
                ULog.i("Split:Downloader", "completed: title=" + task.getTargetPath());
                // 如果下载的任务名是以".split_tmp"结尾，需要通过重命名的方式，去去除掉".split_tmp"后缀
                if (task.getNotificationTitle() != null && task.getNotificationTitle().endsWith(".split_tmp")) {
                    File originFile = new File(task.getNotificationTitle());
                    String dstPath = task.getNotificationTitle().replace(".split_tmp", "");
                    File dstFile = new File(dstPath);

                    if (!dstFile.exists()) {
                        // When the rename fails, the task is dropped, onError(-11) fires and a
                        // failure is reported. pendingCount is not decremented and the other tasks
                        // keep running.
                        if (originFile.renameTo(dstFile)) {
                            ULog.i("Split:Downloader", "completed: rename success:" + dstFile.getPath());
                        } else {
                            // rename fail.
                            tasks.remove(task);
                            if (listener != null) {
                                listener.onError(-11);
                            }
                            reportTaskResult(task, false, -11, "rename fail");
                            return;
                        }
                    }
                }
                // The counter drops once per completed file, so with three downloadable files
                // onCompleted fires on the third completion. Using <= means extra completions
                // cannot fire it at negative values.
                if(pendingCount.decrementAndGet() <= 0){
                    if(listener != null){
                        listener.onCompleted();
                    }
                }
                tasks.remove(task);
                // 是否需要删除当前的夸克下载任务
                String removePolicy = CMSService.getInstance().getParamConfig("cms_split_dl_remove_task_enable", "0");
                // The downloader's own task record is removed only when this config flag is "1"
                // (default "0").
                if("1".equals(removePolicy)){
                    QuarkDownloader.getInstance().removeTask(task.getTargetPath(),false,null);
                }
                reportTaskResult(task,true,0,null);
                break;
            case -1:
                // Error branch: the code defaults to -1 and takes the HTTP status when the
                // throwable is a FileDownloadHttpException.
                Throwable exception = task.getThrowable();
                int errCode = -1;
                String errText = "";
                if(exception != null){
                    ULog.i("Split:Downloader","error: " +exception.getMessage() +" title=" + task.getTargetPath());
                    if(exception instanceof FileDownloadHttpException){
                        FileDownloadHttpException httpException = (FileDownloadHttpException) exception;
                        errCode = httpException.getCode();
                    }
                    errText = exception.getMessage();
                }
                // Clears this task's bytes so later progress sums no longer count the failed
                // download.
                downloadedBytes.remove(task.getResponseCode());
                int count = 0;
                // Retry attempts are counted per target path. A path with no entry counts as 0
                // attempts.
                Integer previousRetries = retryCounts.get(task.getTargetPath());
                if(previousRetries != null){
                    count = previousRetries;
                }
                boolean canRetry = false;
                // Only a 413 with no earlier retry for this path qualifies, so each path retries
                // at most once. The module must also be known from the headers and have NO_PEAK
                // cut-peak priority.
                if(errCode == 413 && count < 1){
                    // 处理重试策略
                    if(task.getResponseHeaders() != null && task.getResponseHeaders().get("module_name") != null){
                        if(SplitInstallHelper2.getInstance(AppContextHolder.getContext()).getCutPeakPriority(task.getResponseHeaders().get("module_name")) == CutPeakPriority.NO_PEAK){
                            Iterator<DownloadRequest> iterator = requests.iterator();
                            DownloadRequest retryRequest;
                            while (true){
                                if(!iterator.hasNext()){
                                    retryRequest = null;
                                    break;
                                }
                                DownloadRequest request = iterator.next();
                                // The matching request is found by comparing the task's
                                // getTargetPath with each request's getFileName. With no match, no
                                // retry happens and the task fails normally.
                                if(TextUtils.equals(task.getTargetPath(),request.getFileName())){
                                    retryRequest = request;
                                    break;
                                }
                            }
                            if(retryRequest != null){
                                canRetry = true;
                                ULog.i("Split:Downloader","title=" + task.getTargetPath() + " error by 413, retry="+count);
                                count++;
                                retryCounts.put(task.getTargetPath(),count);
                                HashMap<String,String> map = new HashMap<>();
                                map.put("biz_type","bundle");
                                map.put("module_name",retryRequest.getModuleName());
                                map.put("retry_count",String.valueOf(count));
                                map.put("pcdn_enable","0");
                                // The retry uses the request's original URL with fresh cut-peak
                                // parameters, never PCDN, and records the attempt number in
                                // retry_count.
                                DownloadTask2 retryTask = createQuarkTask(withUrl(retryRequest,SplitBundleHelper.appendCutPeakParams(retryRequest.getModuleName(),retryRequest.getUrl())),map);
                                // The retry takes the failed task's place in the list, so
                                // cancelAll reaches it. pendingCount is unchanged because the
                                // retry still owes the same single completion.
                                tasks.remove(task);
                                tasks.add(retryTask);
                                retryTask.start();
                                String targetPath = retryRequest.getFileName();
                                HashMap<String,String> mapReport = new HashMap<>();
                                mapReport.put("file",targetPath);
                                StatAgent.onEvent(19999, StatEvent.create("page_bundle", "split_dl_retry", "spm_bundle"), mapReport);
                            }
                        }
                    }
                }
                // Without a retry, onError receives the error code. pendingCount is not
                // decremented.
                if(!canRetry){
                    tasks.remove(task);
                    if(listener != null){
                        listener.onError(errCode);
                    }
                }
                // The failure is reported even when a retry starts, so every attempt sends its own
                // stat event.
                reportTaskResult(task,false,errCode,errText);
                break;
            case 6:
                ULog.i("Split:Downloader","started: title=" + task.getTargetPath());
                if(listener != null){
                    listener.onStart();
                }
                // Start branch: the bandwidth signal dispatcher is told by task.getId(), while the
                // start entry below is keyed by getResponseCode.
                SignalDispatcher.getInstance().onDownloadStateChanged(task.getId(), DownloadState.STARTED, 0, 0);
                ItemKey rpt = new ItemKey(task.getResponseCode(),task.getUrl(),task.getTargetPath());
                // The start time stored here lets reportTaskResult compute time_cost.
                rpt.version = System.currentTimeMillis();
                reports.add(rpt);
                break;
            case 3:
                // Progress events without a positive total are ignored.
                if(total <= 0){
                    return;
                }
                long totalProgress = 0;
                // Reports the sum across all active files. For example, tasks at 100 and 250 bytes
                // give onProgress(350).
                downloadedBytes.put(task.getResponseCode(), current);

                for (Long downloaded : downloadedBytes.values()) {
                    totalProgress+=downloaded;
                }
                if(listener != null){
                    listener.onProgress(totalProgress);
                }
                break;
        }
    }
}
