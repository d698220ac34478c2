/*
 * Receives the result of the member query started after login and finishes a CameraSVIPHelper
 * check. A valid query result, or a valid local membership, answers the caller with success.
 * Anything else hands the same page type, source, params and callback to the helper's purchase
 * panel, reached through the login listener that created this object.
 */
package com.alrivik.feature.study.edit.rights;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.member.CameraMemberHelper;

import camera.member.BoolCallback;

import java.util.Map;

// 会员查询回调，根据会员有效性决定是否拉起购买面板
public final class SvipCheckCallback implements BoolCallback {
    public final ValueCallback callback;
    public final SvipLoginListener loginListener;
    public final Map params;
    public final String pageType;
    public final String source;

    public SvipCheckCallback(SvipLoginListener loginListener,
                      ValueCallback callback,
                      String pageType,
                      String source,
                      Map params) {
        this.loginListener = loginListener;
        this.callback = callback;
        this.pageType = pageType;
        this.source = source;
        this.params = params;
    }

    @Override
    public final void onResult(boolean valid) {
        SvipLoginListener loginListener = this.loginListener;
        ValueCallback callback = this.callback;
        if (valid) {
            if (callback != null) {
                callback.onReceiveValue(new CameraSVIPHelper.SvipResult(true));
            }
        } else if (CameraMemberHelper.isMemberValid()) {
            if (callback != null) {
                callback.onReceiveValue(new CameraSVIPHelper.SvipResult(true));
            }
        } else {
            CameraSVIPHelper.invokeOpenPurchasePanel(loginListener.helper, this.pageType, this.source, this.params, callback);
        }
    }
}
