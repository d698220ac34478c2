/*
 * Starts MD5-checked walle resource downloads into the app's external tmp directory and routes the
 * results to callbacks. recordResourceNames maps resource URLs to names, and setPriority maps
 * names to priorities. startDownload uses those maps to choose each task's priority and records
 * the task id of every named URL, so a later setPriority can re-prioritise tasks already running.
 * When the task manager returns -1 for a request, the new callback is parked under its URL, and
 * the first task's listener notifies it together with its own callback.
 */
package app.bridge;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taobao.mrt.task.desc.MRTTaskDescription;
import com.uc.quark.QuarkDownloader;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.FreePathConfig;
import com.alrivik.feature.download.DownloadConstants;
import com.alrivik.feature.download.DownloadListener2;
import com.alrivik.feature.download.DownloadTask2;
import com.alrivik.feature.download.Priority;
import com.alrivik.feature.wama.WamaModuleStatHelper;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;
import app.util5.StringUtils2;
import wamastat.WamaStatLogger;
import app.walle.WalleDownloader;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WalleDownloadService implements WalleDownloader, DownloadCallbackRegistry {

    /**
     * Every download goes to <external app dir>/tmp/ and is named by the URL's last path segment
     * without its extension.
     */
    private static final String tmpDir = FreePathConfig.getExternalAppSubDirPath("tmp") + File.separator;

    /**
     * Maps task id to resource name, filled only for URLs that recordResourceNames has seen;
     * setPriority searches it by name.
     */
    private ConcurrentHashMap<Integer, String> downloadIdToUrl = new ConcurrentHashMap<>();
    /**
     * Holds at most one parked callback per URL, so a second request that hits -1 replaces the
     * first one's callback; takeCallback removes the entry.
     */
    private ConcurrentHashMap<String, DownloadCallback> urlToCallback = new ConcurrentHashMap<>();

    /**
     * Maps name to the priority last set by setPriority, even for names with no task yet.
     */
    private Map<String, Priority> urlToPriority = new HashMap<>();

    /**
     * Maps resource URL to name, filled by recordResourceNames.
     */
    private Map<String, String> urlToName = new HashMap<>();

    /**
     * Used for a named URL with no recorded priority.
     */
    private Priority defaultPriority = Priority.NORMAL;

    /**
     * 提交下载
     */
    @Override
    public int startDownload(String url, String md5, DownloadCallback callback) {
        // Every path through this method returns 0; invalid input is only logged.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            Logger2.e("walle download info error url = " + url + " md5 =" + md5);
            return 0;
        }
        // Example: ".../models/face_v2.zip" gives id "face_v2". A URL with no '.' after its last
        // '/' makes substring throw StringIndexOutOfBoundsException.
        String id = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
        DownloadStatusListener downloadCallback = new DownloadStatusListener(callback, url, this);
        // A URL that recordResourceNames never saw gets HIGH. A known name uses its recorded
        // priority, or else NORMAL.
        Priority priority = defaultPriority;
        String currentUrl = urlToName.get(url);
        if (StringUtils2.isBlank(currentUrl)) {
            priority = Priority.HIGH;
        } else if (urlToPriority.get(currentUrl) != null) {
            priority = urlToPriority.get(currentUrl);
        }
        DownloadTask2.DownloadRequestBuilder builder = new DownloadTask2.DownloadRequestBuilder();
        builder.setUrl(url);
        int taskId;
        synchronized (this) {
            // The id is the hash of url+md5, so repeating the same url and md5 always gives the
            // same task id.
            taskId = (url + md5).hashCode();
        }
        builder.setId(taskId);
        builder.setMd5(md5);
        builder.setAllowMobile(false);
        builder.setPriority(priority);
        builder.setPath(tmpDir + id);
        builder.setCallback(downloadCallback);
        DownloadTask2 downloadTask2 = builder.build();

        // Only named tasks are tracked, because setPriority finds tasks by name.
        if (!StringUtils2.isBlank(currentUrl)) {
            downloadIdToUrl.put(downloadTask2.getTaskId(), currentUrl);
        }
        int ret = DownloadConstants.getHolder().getTaskManager().addTask(downloadTask2);
        // On -1 the caller's callback is parked so that the listener of the task already running
        // can notify it when that task ends.
        if (ret == -1) {
            //bi 对相同物料发起请求
            Map<String, String> args = WamaModuleStatHelper.createParams();
            args.put("dl_url", url);
            args.put("cur_net", String.valueOf(ScreenMetrics.instance.getCurrAccessPointType()));
            StatAgent.trackStat(null, 19999, "walle_dl_dup", "", null, null, args);
            try {
                urlToCallback.put(url, callback);
            } catch (Throwable throwable) {
                ULog.e("WalleDownloadService", "safeAddDownloadCallback error, url is " + url + ",throwable is " + throwable.toString());
            }
        }
        // Any HIGH task, whether from an unknown URL or from a recorded HIGH priority, is also
        // raised to URGENT in QuarkDownloader.
        if (priority == Priority.HIGH) {
            QuarkDownloader.C().r(downloadTask2.getTaskId(),
                    com.uc.quark.filedownloader.model.Priority.URGENT, null);
        }
        return 0;
    }

    /**
     * 记录物料名称以及url的对应
     *
     * @param resources Resource资源
     */
    public void recordResourceNames(Collection<MRTTaskDescription> resources) {
        // A resource's file URL and its model URL both map to the same name. Null entries and
        // blank URLs are skipped, and a null collection throws.
        for (MRTTaskDescription resource : resources) {
            if (resource == null) {
                continue;
            }
            if (resource.resource != null && !StringUtils2.isBlank(resource.resource.furl)) {
                urlToName.put(resource.resource.furl, resource.name);
            }
            if (resource.model != null && !StringUtils2.isBlank(resource.model.furl)) {
                urlToName.put(resource.model.furl, resource.name);
            }
        }
    }

    /**
     * Removes and returns the parked callback for the URL, so each parked callback is handed out
     * at most once; an empty map or any error gives null.
     */
    public DownloadCallback takeCallback(String url) {
        try {
            if (urlToCallback.size() == 0) {
                return null;
            }
            return urlToCallback.remove(url);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The priority is stored even for an empty name, but running tasks are updated only for a
     * non-empty name. Each tracked task whose name matches under
     * StringUtils2.equalsIgnoreCaseLength is raised to URGENT for HIGH, or given the new priority
     * through the task manager otherwise. Errors are reported and tracked, not thrown.
     */
    public void setPriority(String name, Priority priority) {
        try {
            urlToPriority.put(name, priority);
            if (!TextUtils.isEmpty(name)) {
                if (downloadIdToUrl == null || downloadIdToUrl.isEmpty()) {
                    return;
                }
                for (Map.Entry<Integer, String> entry : downloadIdToUrl.entrySet()) {
                    if (entry != null && StringUtils2.equalsIgnoreCaseLength(entry.getValue(), name)) {
                        if (priority == Priority.HIGH) {
                            QuarkDownloader.C().r(entry.getKey(),
                                    com.uc.quark.filedownloader.model.Priority.URGENT, null);
                        } else {
                            DownloadConstants.getHolder().getTaskManager().setPriority(entry.getKey(), priority);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            com.uc.util.base.assistant.ExceptionReporter.report(e);
            String errMsg = e.toString();
            //上报异常
            Map<String, String> argsMap = WamaModuleStatHelper.createParams();
            argsMap.put("ev_ct", "frontend_smart");
            argsMap.put("err_msg", errMsg);
            StatAgent.trackStat(null, 19999, "walle_set_pri_exp", "", null, null, argsMap);
        }
    }

    /**
     * Per-task listener: it reports create, start and retry events with timings to stats, and on
     * completion it notifies its own callback and any callback parked under the same URL.
     */
    private static class DownloadStatusListener implements DownloadListener2 {
        private DownloadCallback callback;
        private String url;
        /**
         * Taken at construction, so each cost_tm and the final duration count from task creation.
         */
        private long startTime;

        private DownloadCallbackRegistry service;

        public DownloadStatusListener(DownloadCallback callback, String url, DownloadCallbackRegistry service) {
            this.callback = callback;
            this.url = url;
            this.startTime = System.currentTimeMillis();
            this.service = service;
            //bi 触发创建下载任务
            Map<String, String> args = WamaModuleStatHelper.createParams();
            args.put("dl_url", url);
            args.put("cur_net", String.valueOf(ScreenMetrics.instance.getCurrAccessPointType()));
            StatAgent.trackStat(null, 19999, "walle_dl_create", "", null, null, args);
        }

        @Override
        public void onStart(int id, long total) {
            //bi 触发开始下载任务
            Map<String, String> args = WamaModuleStatHelper.createParams();
            args.put("dl_url", url);
            long costTime = System.currentTimeMillis() - startTime;
            args.put("cost_tm", String.valueOf(costTime));
            args.put("cur_net", String.valueOf(ScreenMetrics.instance.getCurrAccessPointType()));
            StatAgent.trackStat(null, 19999, "walle_dl_start", "", null, null, args);
        }

        @Override
        public void onRetry(int id) {
            //bi 触发重试下载任务
            Map<String, String> args = WamaModuleStatHelper.createParams();
            args.put("dl_url", url);
            long costTime = System.currentTimeMillis() - startTime;
            args.put("cost_tm", String.valueOf(costTime));
            args.put("cur_net", String.valueOf(ScreenMetrics.instance.getCurrAccessPointType()));
            StatAgent.trackStat(null, 19999, "walle_dl_retry", "", null, null, args);
        }

        @Override
        public void onFail(int id, int statusCode, String errorMsg) {
            // On fail or success, a stored duplicate callback is notified as well as this
            // listener's own.
            DownloadCallback current = callback;
            // The parked callback is skipped when it is the same object as this listener's own
            // callback, so that callback is not notified twice.
            if (service != null) {
                DownloadCallback __current = ((WalleDownloadService) service).takeCallback(url);
                if (__current != null && __current != current) {
                    __current.onResult(false, new RuntimeException(statusCode + ":" + errorMsg), errorMsg);
                }
            }
            // Failure callbacks run directly on the thread that calls onFail, while success
            // callbacks are posted through ThreadManager.C.
            if (current != null) {
                current.onResult(false, new RuntimeException(statusCode + ":" + errorMsg), errorMsg);
            }
            WamaStatLogger.logDownloadResult(false, url,
                    statusCode, errorMsg, System.currentTimeMillis() - startTime);
            ULog.i("WalleDownloadService", "Download fail, url is " + url + ",status code is " + statusCode + ",error msg is " + errorMsg);
        }

        @Override
        public void onSuccess(int id, String path, @Nullable String md5) {
            ULog.i("WalleDownloadService", "Real Download success, url is " + url + ",filePath is " + path);
            DownloadCallback current = callback;
            if (service != null) {
                DownloadCallback __current = ((WalleDownloadService) service).takeCallback(url);
                if (__current != null && __current != current) {
                    // Each notification is wrapped in a DownloadCallbackTask, which reports
                    // success with the downloaded path.
                    ThreadManager.C(new DownloadCallbackTask(__current, path));
                }
            }
            if (current != null) {
                ThreadManager.C(new DownloadCallbackTask(current, path));
            }
            WamaStatLogger.logDownloadResult(true, url, 0, "",
                    System.currentTimeMillis() - startTime);
            ULog.i("WalleDownloadService", "Download success, url is " + url + ",filePath is " + path);
        }

        @Override
        public void onProgress(int id, long downloaded, long total) {
            //do nothing
        }

    }
}
