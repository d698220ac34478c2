/*
 * Merges every string config param an embed view receives, first from bind and then from later
 * changes, into one concurrent map. It then hands subclasses the merged map, just the new entries
 * and the business params. Null or empty input is dropped before merging, so subclasses never see
 * an empty delta.
 */
package com.uc.zendelor;

import com.uc.webview.export.WebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractZendeLor extends BaseZendeLor {
    protected final WebView mWebView;
    protected final Map<String, String> mTotalParams = new ConcurrentHashMap<>();
    protected Map<String, Object> mBizParams;

    public AbstractZendeLor(WebView webView) {
        super(webView);
        mWebView = webView;
    }

    @Override
    protected void onBind(Map<String, String> params, Map<String, Object> bizParams) {
        if (params != null && !params.isEmpty()) {
            mTotalParams.putAll(params);
            // bizParams are stored only when params is non-empty; later changes reuse the stored
            // value, which stays null if bind brought no params.
            this.mBizParams = bizParams;
            handleParmaChanged(mTotalParams, params, bizParams);
        }
    }

    @Override
    protected void onConfigParamChanged(Map<String, String> changedParams) {
        if (changedParams != null && !changedParams.isEmpty()) {
            mTotalParams.putAll(changedParams);
            handleParmaChanged(mTotalParams, changedParams, mBizParams);
        }
    }

    protected abstract void handleParmaChanged(Map<String, String> totalParams, Map<String, String> changedParams, Map<String, Object> bizParams);
}
