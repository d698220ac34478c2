/*
 * Handles the bridge call "qualitydetect.onDetectResult" by copying the ad-detection results that
 * the injected page script reports into the quality record of a tab. execute dispatches
 * MESSAGE_QUALITY_DETECT with a callback and reports OK when a ResultCallback is given. The
 * callback receives a WebWindow and looks up that tab's PageState2 in QualityTracker. It then
 * fills the AdInfo on the page's QualityDetectInfo, creating the AdInfo if needed.
 */
package com.alrivik.feature.webwindow.webview.qualitydetect;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.webview.qualitydetect.QualityDetectManager;

import org.json.JSONObject;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import message.EventDispatcher;
import message.MessageIds;
import pagestate.PageState2;
import app.quality.AdInfo;
import app.quality.QualityDetectInfo;
import app.webevent.QualityTracker;

/**
 * 质量检测js注入相关接口
 */
public class QualityDetectJsApi implements JsApiExecutor {

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return false;
    }

    @Override
    public boolean checkAuth(String func, String domain, String url) {
        return true;
    }

    /**
     * Any other function name falls through: it returns null and never calls back. params is
     * captured by the anonymous callback, so it is read whenever that callback runs.
     */
    @Override
    public String execute(String func, final JSONObject params, int id, String callbackId, ResultCallback callback) {
        if ("qualitydetect.onDetectResult".equals(func)) {
            QualityDetectManager qualityDetectManager = QualityDetectManager.getInstance();
            if (params != null) {
                params.toString();
                EventDispatcher.getInstance().dispatch(MessageIds.MESSAGE_QUALITY_DETECT, 0, 0, new ValueCallback<WebWindow>() {
                    @Override
                    public void onReceiveValue(WebWindow value) {
                        if (value == null || value.getWebView() == null || value.getWebView().getBrowserWebView() == null) {
                            return;
                        }
                        // The tab id is the browser web view's hashCode, so QualityTracker must
                        // hold the page state under that same value for the lookup to succeed.
                        int tabId = value.getWebView().getBrowserWebView().hashCode();
                        PageState2 pageState2 = QualityTracker.getInstance().getInfo(tabId);
                        if (pageState2 == null) {
                            return;
                        }
                        String urlStr = params.optString("url", "");
                        if (TextUtils.isEmpty(urlStr)) {
                            return;
                        }
                        QualityDetectInfo qualityDetectInfo = pageState2.getQualityDetectInfo();
                        // With no QualityDetectInfo nothing is recorded. The AdInfo is created
                        // once and attached, so later reports for the same page update one object.
                        if (qualityDetectInfo != null) {
                            AdInfo adInfo = qualityDetectInfo.getAdInfo();
                            if (adInfo == null) {
                                adInfo = new AdInfo();
                                qualityDetectInfo.setAdInfo(adInfo);
                            }
                            // A main-frame report stores the url and the counts. An iframe report
                            // can only set the ad verdict for the iframe that the main frame
                            // named.
                            boolean fromIframe = params.optBoolean("fromIframe", false);
                            if (!fromIframe) {
                                if (params.optBoolean("isTranscodeMode", false)) {
                                    qualityDetectInfo.setPageType(4);
                                }
                                adInfo.setUrl(urlStr);
                                boolean frameDetect = params.optBoolean("isIframePage", false);
                                // isIframePage is kept as the ad-checked flag. When it is true,
                                // the counts are skipped and the iframe's URL goes into the
                                // detect-reason field, which the iframe branch compares against.
                                adInfo.setAdChecked(frameDetect);
                                if (!frameDetect) {
                                    adInfo.setAdPage(params.optBoolean("isAdPage", false));
                                    // adPageType is read only for ad pages, so a non-ad report
                                    // keeps the type stored earlier.
                                    if (adInfo.isAdPage()) {
                                        adInfo.setAdPageType(params.optInt("adPageType", 0));
                                    }
                                    // Missing counts and ratios default to 0 and overwrite earlier
                                    // values.
                                    adInfo.setTopAdCount(params.optInt("topAd", 0));
                                    adInfo.setMiddleAdCount(params.optInt("middleAd", 0));
                                    adInfo.setBottomAdCount(params.optInt("bottomAd", 0));
                                    adInfo.setTopAdRatio(params.optDouble("topAdRatio", 0));
                                    adInfo.setBottomAdRatio(params.optDouble("bottomAdRatio", 0));
                                    adInfo.setMiddleAdRatio(params.optDouble("middleAdRatio", 0));
                                    adInfo.setTotalAdRatio(params.optDouble("totalAdRatio", 0));
                                    adInfo.toString();
                                } else {
                                    String iframeUrl = params.optString("iframeUrl", "");
                                    adInfo.setDetectReason(iframeUrl);
                                }
                            } else {
                                // For example, after a main frame saved iframeUrl U, only an
                                // iframe report whose url is exactly U updates the verdict. Every
                                // other iframe report is ignored.
                                if (adInfo.isAdChecked() && TextUtils.equals(urlStr, adInfo.getDetectReason())) {
                                    adInfo.setAdPage(params.optBoolean("isAdPage", false));
                                    if (adInfo.isAdPage()) {
                                        adInfo.setAdPageType(params.optInt("adPageType", 0));
                                    }
                                    adInfo.toString();
                                }
                            }
                        }
                    }
                });
            }
            // The payload is empty and does not depend on whether anything was recorded; OK is
            // sent even when params was null.
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            }
        }
        return null;
    }
}
