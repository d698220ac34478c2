/*
 * Guards ucache downloads: each request is first offered through an event message to a handler,
 * which answers yes or no through a ValueCallback. A no ends the request with status 403. A yes
 * for request types 1 and 2 also checks the stored failure count for the bundle's version,
 * refusing with 400 once it reaches the configured maximum and otherwise downloading through
 * UCacheDownloadImpl with a wrapper that updates that count from the result. Other request types
 * download without any counting.
 */
package com.alrivik.feature.ucache.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.uc.ucache.base.UCacheRequest;
import com.uc.ucache.base.UCacheResponse;

import app.bundle.BundleCallback;
import callback.CallbackRegistry;
import app.log4.Logger2;
import message.EventDispatcher;
import message.MessageIds;
import app.util5.StringUtils2;

import java.util.Locale;

/**
 * 网络模块适配，用于下载资源并返回结果
 */
public class UCacheHttpAdapterImpl implements BundleCallback {

    /**
     * Shared singleton, so failure counts are the same for every adapter instance.
     */
    private UCacheDLProtectManager protectManager;
    private BundleCallback downloadImpl;
    private int maxErrorTimes;

    public UCacheHttpAdapterImpl() {
        downloadImpl = new UCacheDownloadImpl();
        protectManager = UCacheDLProtectManager.InstanceHolder.getInstance();
        // The CMS default is 20, and 10 is passed as the fallback when the configured text is
        // parsed.
        String times = CMSService.getInstance().getParamConfig("ucache_max_download_error_times", "20");
        maxErrorTimes = StringUtils2.parseIntOrDefault(times , 10);
    }

    @Override
    public void sendRequest(final UCacheRequest ucacheRequest, final HttpCallback2 ucacheListener) {
        // Runs when the check answers; nothing is downloaded before then.
        ValueCallback<Boolean> valueCallback = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean valueCallbackResponse) {
                if (valueCallbackResponse) {
                    int requestType = ucacheRequest.requestType;
                    String bundleName = ucacheRequest.bundleName;
                    // 资源下载
                    if (requestType == 1 || requestType == 2) {
                        // == 日志打印 == start
                        Logger2.logFormat("[Download] %s should intercept download callback requestType:%d", bundleName, requestType);
                        // == 日志打印 == end
                        String flag = CMSService.getInstance().getParamConfig("ucache_download_check_error_times", "1");
                        boolean send = "1".equals(flag);
                        // With maxErrorTimes at 20 and 20 recorded failures for this bundle and
                        // version, the request is refused with 400 and no network call is made.
                        if (send && isOverMaxErrorTimes(ucacheRequest)) {
                            if (UCacheDLProtectManager.devRelease) {
                                Log.e("UCacheDLProtectManager", String.format(Locale.CHINA, "%s over max download error : %d ", getBundleName(ucacheRequest), getMaxErrorTimes()));
                            }
                            UCacheResponse response = new UCacheResponse(UCacheResponse.DATA_TYPE_PATH);
                            response.statusCode = "400";
                            response.errorMsg = "over max download error:" + getMaxErrorTimes();
                            if (ucacheListener != null) {
                                ucacheListener.onHttpFinish(response);
                            }
                        } else {
                            // == 日志打印 == start
                            Logger2.logFormat("[Download] %s DownloadImpl request  url:%s", bundleName, ucacheRequest.url);
                            // == 日志打印 == end
                            downloadImpl.sendRequest(ucacheRequest, new ErrorCountingListener(ucacheRequest, ucacheListener));
                        }
                    } else {
                        // == 日志打印 == start
                        String.format("[Download] %s should intercept download callback requestType:%d", bundleName, requestType);
                        // == 日志打印 == end
                        downloadImpl.sendRequest(ucacheRequest, ucacheListener);
                    }
                } else {
                    // == 日志打印 == start
                    String.format("[Download] %s response 403 !!!!", ucacheRequest.bundleName);
                    // == 日志打印 == end
                    UCacheResponse response = new UCacheResponse(UCacheResponse.DATA_TYPE_PATH);
                    // The refusal finishes directly on the caller's listener, so it leaves the
                    // failure count untouched.
                    response.statusCode = "403";
                    response.errorMsg = "download intercept";
                    if (ucacheListener != null) {
                        ucacheListener.onHttpFinish(response);
                    }
                }
            }
        };
        // The callback is registered before the message is sent, and the message carries the
        // bundle name and the callback as a two-element array.
        CallbackRegistry.register(valueCallback);
        Object[] mData = new Object[2];
        mData[0] = ucacheRequest.bundleName;
        mData[1] = valueCallback;// 下载事件通知回调
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_UCACHE_DOWNLOAD_CHECK, 0, 0, mData);
    }

    /**
     * Uses the bundle name and version from extras, not request.bundleName; if either is missing
     * or empty the request is never blocked.
     */
    private boolean isOverMaxErrorTimes(UCacheRequest request) {
        String bundleName = getBundleName(request);
        String version = getVersionName(request);
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(version)) {
            return false;
        }
        int times = protectManager.getErrorTimes(bundleName, version);
        return times >= maxErrorTimes;
    }

    private String getBundleName(UCacheRequest request) {
        return extractBundleName(request);
    }

    private String getVersionName(UCacheRequest request) {
        return extractVersionName(request);
    }

    /**
     * Returns null when extras is null or when its bundle_name value is not a String.
     */
    private static String extractBundleName(@NonNull UCacheRequest request) {
        String bundleName = null;
        if (request.extras == null) {
            return null;
        }
        if (request.extras.get("bundle_name") instanceof String) {
            bundleName = (String) request.extras.get("bundle_name");
        }
        return bundleName;
    }

    /**
     * Same lookup as extractBundleName but for version_name; a value that is not a String counts
     * as absent.
     */
    private static String extractVersionName(@NonNull UCacheRequest request) {
        String version = null;
        if (request.extras == null) {
            return null;
        }
        if (request.extras.get("version_name") instanceof String) {
            version = (String) request.extras.get("version_name");
        }
        return version;
    }

    private int getMaxErrorTimes() {
        return maxErrorTimes;
    }

    /**
     * Wraps the caller's listener to keep the protect manager's count in step with results; start
     * and progress are forwarded unchanged.
     */
    private class ErrorCountingListener implements HttpCallback2 {

        private final HttpCallback2 listener;
        @NonNull
        private final UCacheRequest request;

        public ErrorCountingListener(UCacheRequest request, HttpCallback2 listener) {
            this.listener = listener;
            this.request = request;
        }

        @Override
        public void onHttpFinish(UCacheResponse r) {
            String bundleName = getBundleName(request);
            String version = getVersionName(request);
            // Any status other than 304, 200 or 403 adds one failure, for example the 400 that
            // UCacheDownloadImpl sends for a failed download. Requests without a bundle name or
            // version in extras are never counted.
            if (!TextUtils.equals("304", r.statusCode) && !TextUtils.equals("200", r.statusCode) && !TextUtils.equals("403", r.statusCode)) {
                protectManager.increaseErrorTimes(bundleName, version);
            }
            // Success or 304 removes the entry, so a bundle version that downloads again starts
            // from zero; 403 neither adds nor clears.
            if (TextUtils.equals("304", r.statusCode) || TextUtils.equals("200", r.statusCode)) {
                protectManager.clearErrorTimes(bundleName, version);
            }
            if (listener != null) {
                listener.onHttpFinish(r);
            }
        }

        @Override
        public void onHttpResponseProgress(int progress) {
            if (listener != null) {
                listener.onHttpResponseProgress(progress);
            }
        }

        @Override
        public void onHttpStart() {
            if (listener != null) {
                listener.onHttpStart();
            }
        }
    }
}
