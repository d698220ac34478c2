/*
 * One-shot prediction request: requestPredict posts an encrypted JSON body built from the link
 * details and races the HTTP response against a local timeout timer. markResponded settles the
 * race. The first of the timeout runnable and the failure handler to call it gets false and
 * notifies the PredictCallback; a later failure is only logged to statistics with its timeout flag
 * set, and a later timeout does nothing. The callback must be set before requestPredict. Because
 * responded is never reset, the failure and timeout paths of a second request on the same instance
 * never reach the callback.
 */
package com.alrivik.feature.downloadpage.clouddrive;

import android.os.Handler;

import app.util5.StringUtils2;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;
import com.uc.util.base.assistant.ExceptionReporter;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.video.player.FunctionSwitch;
import clouddownload2.DownloadConfig;
import urlutil.UrlUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次性的预测上下文，用于为具体的预测请求提供独立的情景
 */
public class CloudDriveOfflineDownloadPredict {

    // 预测回调
    private PredictCallback callback;

    // 是否已经响应了
    private boolean responded = false;

    // 请求的开始时间，为 0 说明没有请求
    private long requestStartTime = 0L;

    // 超时时间的毫秒数
    private long timeoutMillis = 0L;

    /**
     * new Handler() binds to the Looper of the thread that constructs this object. Construction
     * therefore needs a Looper thread, and the timeout runnable runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Empty values are omitted rather than sent as empty strings. For example, a video whose
     * shouldFixReferer check is false, with page URL P and referer R, sends url plus referer P and
     * drops R. A non-video link sends url and R, and never sends page_url.
     */
    private JSONObject buildRequestBody(String url, String referer, String pageUrl, boolean isVideo) throws JSONException {
        JSONObject json = new JSONObject();

        // 添加 url 参数
        if (StringUtils2.isNotEmpty(url)) {
            json.put("url", url);
        }

        // 如果是视频，处理 referer 和 pageUrl
        // 如果不是视频，referer 如果是有效的则添加，不需要提交 pageUrl
        if (isVideo) {
            boolean fromQuickEntrance = FunctionSwitch.shouldFixReferer(pageUrl, url);
            if (fromQuickEntrance) {
                if (StringUtils2.isNotEmpty(referer)) {
                    json.put("referer", referer);
                }
                if (StringUtils2.isNotEmpty(pageUrl)) {
                    json.put("page_url", pageUrl);
                }
            } else {
                // pageUrl 作为 referer 提交
                if (StringUtils2.isNotEmpty(pageUrl)) {
                    json.put("referer", pageUrl);
                }
            }
        } else {
            if (StringUtils2.isNotEmpty(referer)) {
                json.put("referer", referer);
            }
        }

        return json;

    }

    /**
     * Called both for failures that reach the callback and for late failures after a timeout; the
     * timeout flag tells the two apart.
     */
    private void reportPredictResult(boolean success, String result, long timecost, boolean timeout, String extInfo) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("", "clouddrive");
        args.put("success", success ? "1" : "0");
        args.put("result", result);
        args.put("timecost", String.valueOf(timecost));
        args.put("timeout", timeout ? "1" : "0");
        args.put("cdtime", String.valueOf(getTimeoutMillis())); // 配置的预测最大超时时间
        args.put("extinfo", extInfo);
        StatAgent2.commit("", 19999, "clouddrive_dev_offline_predict_result", "", args);
    }

    /**
     * Loads once and caches the result. An empty CMS value, or one that does not parse as a long,
     * leaves the 500ms default: "800" gives 800, and "abc" gives 500 after the exception is
     * reported. A configured 0 is cached as 0, so every later call reads CMS again.
     */
    public long getTimeoutMillis() {
        if (timeoutMillis == 0) {
            long temp_timeoutMillis = 500L;
            String timeoutStr = CMSService.getInstance().getParamConfig("cloud_drive_offline_dl_predict_timeout", "");
            if (!StringUtils2.isNotEmpty(timeoutStr)) {
                this.timeoutMillis = temp_timeoutMillis;
                return this.timeoutMillis;
            }
            try {
                temp_timeoutMillis = Long.parseLong(timeoutStr);
            } catch (Exception e) {
                ExceptionReporter.report(e);
            } finally {
                // The finally block caches the default even when parsing throws, so a bad value is
                // reported only once.
                this.timeoutMillis = temp_timeoutMillis;
            }
            return this.timeoutMillis;
        } else {
            return this.timeoutMillis;
        }
    }

    public void requestPredict(String url,
                               String referer,
                               String pageUrl,
                               String apiToken,
                               boolean isVideo) {
        // Without a callback, the request is silently skipped.
        if (callback == null) {
            return;
        }

        // 无网络，直接返回失败
        if (!NetworkUtil.isNetworkConnected()) {
            callback.onFail(-1, "NETWORK DISCONNECT");
            return;
        }
        try {
            // 封装请求参数
            JSONObject params = buildRequestBody(url, referer, pageUrl, isVideo);
            String url_params = params.toString();
            String encodeUrl = CloudDriveUrls.getOfflinePredictUrl(apiToken);
            encodeUrl = UrlUtils.appendParam(encodeUrl, "", "");
            encodeUrl = CloudDriveHelper.toEncodedUrl(encodeUrl);

            AbstractOfflineDownloadCallback internalCallback = new AbstractOfflineDownloadCallback() {
                @Override
                protected CloudDriveOfflineDownloadPredict getPredict() {
                    return CloudDriveOfflineDownloadPredict.this;
                }

                @Override
                protected void onFailure2(int errorCode, String errorMsg) {
                    // Example with a 500ms timeout: a failure at 300ms wins and calls onFail with
                    // its own code. A failure at 700ms finds that the timeout already reported -3,
                    // so it is only logged.
                    if (CloudDriveOfflineDownloadPredict.this.markResponded()) {
                        // 已经响应，输出请求结果到统计，但是不进行回调
                        reportResultFromCallback(false, errorCode + "",
                                CloudDriveOfflineDownloadPredict.this.getElapsedTime(), true, errorMsg);
                    } else {
                        // 上报统计，当前时间不为超时
                        reportResultFromCallback(false, "" + errorCode, CloudDriveOfflineDownloadPredict.this.getElapsedTime(),
                                false, errorMsg);
                        callback.onFail(errorCode, errorMsg);
                    }
                }
            };

            // The JSON text is encrypted before it is posted, and the auth headers are built from
            // the current time in milliseconds.
            HttpRequest.Builder builder = Http.post(CloudDriveHelper.toEncodedUrl(encodeUrl), CloudDriveHelper.encryptBody(url_params.getBytes()));
            builder.contentType("application/json").addHeader("X-U-Content-Encoding", "").callback(internalCallback);
            CloudDriveHelper.addAuthHeaders(builder, String.valueOf(System.currentTimeMillis()));
            builder.enqueue();

            // The start time is recorded after enqueue, so elapsed times exclude request setup;
            // until this point getElapsedTime returns 0.
            requestStartTime = System.currentTimeMillis();
            // The timeout runnable reports -3 only if no failure response has claimed
            // markResponded first, and it logs no statistics itself.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean responded = markResponded();
                    if (responded) {
                        return;
                    }
                    // 超时失败
                    callback.onFail(-3, "TIMEOUT");
                }
            }, getTimeoutMillis());
        } catch (Exception e) {
            // Any exception thrown while building or enqueuing lands here, not only JSON errors.
            // If it is thrown before the start time is set, the logged timecost is 0.
            ExceptionReporter.report(e);
            callback.onFail(-4, "JSON_EXCEPTION");
            // 插入统计
            reportPredictResult(false, "-1", requestStartTime > 0L ?
                    Math.max(System.currentTimeMillis() - requestStartTime, 0L) : 0L, false, "JSON_EXCEPTION");
        }
    }

    // 设置回调对象，请求前必须设置
    public void setCallback(PredictCallback callback) {
        this.callback = callback;
    }

    /**
     * Static accessors for AbstractOfflineDownloadCallback, which delivers the parsed config.
     */
    static PredictCallback getCallback(CloudDriveOfflineDownloadPredict predict) {
        return predict.callback;
    }

    static boolean markResponded(CloudDriveOfflineDownloadPredict predict) {
        return predict.markResponded();
    }

    static long getElapsedTime(CloudDriveOfflineDownloadPredict predict) {
        return predict.getElapsedTime();
    }

    static void reportResultFromCallback(CloudDriveOfflineDownloadPredict predict, boolean success, String result,
                                         long timecost, boolean timeout, String extInfo) {
        predict.reportResultFromCallback(success, result, timecost, timeout, extInfo);
    }

    // 上报预测结果
    private void reportResultFromCallback(boolean success, String result, long timecost,
                                          boolean timeout, String extInfo) {
        reportPredictResult(success, result, timecost, timeout, extInfo);
    }

    /**
     * 标记为已经有响应了，用来解决链接竞争问题
     *
     * @return 如果该动作被成功标记则返回 false，确保在超时和请求失败时, 该方法仅有其中一个能构成功副作用
     */
    private boolean markResponded() {
        // The first call flips the flag and returns false; every later call returns true, because
        // nothing resets the flag.
        if (!responded) {
            responded = true;
            return false;
        } else {
            return true;
        }
    }

    // 获取请求的总耗时
    private long getElapsedTime() {
        // A negative difference, such as after the wall clock moves backwards, is clamped to 0; 0
        // also means no request was started.
        return requestStartTime > 0L ? Math.max(System.currentTimeMillis() - requestStartTime, 0L) : 0L;
    }

    /**
     * <p>
     * 回调
     */
    public interface PredictCallback {

        /**
         * 预测成功
         *
         * @param config 是否可以预测的结果
         */
        void onSuccess(DownloadConfig config);

        /**
         * Codes produced by this class are -1 for no network, -3 for timeout and -4 for an
         * exception while building or enqueuing; failure responses pass their own code through.
         */
        void onFail(int errorCode, String errorMsg);

    }
}
