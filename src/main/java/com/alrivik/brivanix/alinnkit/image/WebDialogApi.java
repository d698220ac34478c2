/*
 * Implements the ar.showwebdialog JS call. After checking for a null param and for network access,
 * it records a stat event and posts a SHOW_WEB_DIALOG message. The message carries the page url, a
 * hide-loading flag and an optional soft-input mode.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.certificate.model.OptionalText;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;
import camera.member.PurchaseParams;
import message.EventDispatcher;
import message.MessageIds;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import urlutil.UrlUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class WebDialogApi implements JsApiExecutor {
    @Override
    public boolean checkAuth(String method, String url, String jssdkVersion) {
        return true;
    }

    @Override
    public String execute(String method, JSONObject params, int requestId, String url, ResultCallback callback) {
        if (TextUtils.equals(method, "ar.showwebdialog")) {
            if (params == null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                // Without a network, a toast is posted to the UI thread and the call fails with
                // UNKNOWN_ERROR before any parameter is read.
                if (!NetworkUtil.isNetworkConnected()) {
                    ThreadManager.runOnUiThread(new NetCheckToastRunnable());
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                            "netword is not connected"));
                } else {
                    try {
                        // getString throws when url is missing or null, and the catch below turns
                        // that into UNKNOWN_ERROR with an empty message.
                        String pageUrl = params.getString("url");
                        //show_loading 必须明确传0才表示不展示loading
                        boolean showLoading = !"0".equalsIgnoreCase(params.optString("show_loading", ""));
                        JSONObject dialogStyle = params.optJSONObject("dialogStyle");
                        OptionalText optionalText = null;
                        if (dialogStyle != null) {
                            try {
                                // A dialogStyle without windowSoftInputMode still yields an
                                // OptionalText holding null. If building it throws, optionalText
                                // stays null and the dialog still opens.
                                String str = dialogStyle.has("windowSoftInputMode") ? dialogStyle.optString("windowSoftInputMode") : null;
                                optionalText = new OptionalText(str);
                            } catch (Exception ignored) {
                            }
                        }
                        if (!TextUtils.isEmpty(pageUrl)) {
                            HashMap<String, String> statArgs = new HashMap<>();
                            statArgs.put("page_url", pageUrl);
                            statArgs.put("page_host", UrlUtils.getHost(pageUrl));
                            StatAgent.onCustomEvent(null, 19999, "web_dialog_open", null, null, null, statArgs);
                            PurchaseParams purchaseParams = new PurchaseParams();
                            purchaseParams.url = pageUrl;
                            // hideLoading is the inverse of the parsed showLoading flag.
                            purchaseParams.hideLoading = !showLoading;
                            purchaseParams.certificate = optionalText;
                            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_WEB_DIALOG, 0, 0, purchaseParams);
                        }
                        // OK with an empty object is sent even when url is empty and no dialog was
                        // requested.
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, new JSONObject()));
                    } catch (Exception e) {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                    }
                }
            }
        }


        return null;
    }

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        // The SDK is asked to run execute on the main thread, yet the no-network toast is still
        // posted through runOnUiThread.
        return true;
    }
}
