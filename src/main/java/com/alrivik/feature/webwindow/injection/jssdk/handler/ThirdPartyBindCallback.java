/*
 * Reports a third-party account bind to the page. The reply carries result and bindThirdType. On
 * success it adds the uid, nickname and avatar of the bound account; when no account came back it
 * adds a fail_msg instead.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.base.jssdk.JSApiResult;
import account.AccountInfo;
import jssdk.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class ThirdPartyBindCallback implements ValueCallback<AccountInfo> {

    public final String bindType;

    public final ThirdParyBean bean;

    public final JsCallback callback;

    public ThirdPartyBindCallback(String bindType, ThirdParyBean bean, JsCallback callback) {
        this.bindType = bindType;
        this.bean = bean;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(AccountInfo account) {
        String bindType = this.bindType;
        ThirdParyBean bean = this.bean;
        AccountInfo accountInfo = account;
        JSONObject jsData = new JSONObject();
        try {
            jsData.put("result", accountInfo != null ? "success" : "failed");
            jsData.put("bindThirdType", bindType);
            if (accountInfo == null) {
                jsData.put("fail_msg", "unbind");
            } else {
                // Taobao binds report the Taobao uid; every other type uses the account's general
                // uid.
                jsData.put("third_uid", bean.equals(ThirdParyBean.TAOBAO) ? accountInfo.getTaobaoUid() : accountInfo.getUid());
                jsData.put("third_nickname", accountInfo.getNickname(bean));
                jsData.put("third_avatar_url", accountInfo.getAvatarUrl());
            }
        } catch (JSONException e) {
        }
        // Status is OK either way; the page reads the outcome from result.
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, jsData);
        callback.onResult(result);
    }
}
