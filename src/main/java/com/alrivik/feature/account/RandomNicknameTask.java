/*
 * Runnable that fetches a suggested nickname with the account.queryRandomNickname request and, on
 * each path that returns normally, hands the callback a String. Without network, it shows a toast
 * and skips the request. Status 20000 with a data object yields the nickname read from data; any
 * other status, missing data or a parse failure yields an empty string.
 */
package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.account.service.account.net.UCAccountResponse;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.ui.toast.ToastManager;

import accountnet.AccountRequest;

import java.util.TreeMap;

public final class RandomNicknameTask implements Runnable {
    public final ValueCallback callback;

    public RandomNicknameTask(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        JSONObject data;
        ValueCallback valueCallback = callback;
        String tag = "AccountManager";
        ULog.i(tag, "queryRandomNickname,start");
        if (NetworkUtil.isNetworkAvailable()) {
            TreeMap<String, String> urlParams = new TreeMap<>();
            urlParams.put("method", "account.queryRandomNickname");
            urlParams.put("v", "1.2");
            UCAccountResponse response = AccountRequest.execute(urlParams);
            StringBuilder sb = new StringBuilder("queryRandomNickname: ");
            sb.append(response.getContentStatus());
            ULog.i(tag, sb.toString());
            if (response.getContentStatus() == 20000) {
                ULog.i(tag, "queryRandomNickname,true");
                try {
                    // jsonContent must hold an object with a data member; a null or malformed body
                    // throws here and is caught, ending in the empty-string delivery below.
                    data = JSON.parseObject(response.jsonContent).getJSONObject("data");
                    if (data != null) {
                        String nickName = data.getString("nickname");
                        StringBuilder sb2 = new StringBuilder("queryRandomNickname nickname: ");
                        // The log shows an empty string for a missing nickname, but the callback
                        // still receives null in that case.
                        sb2.append(nickName == null ? "" : nickName);
                        ULog.i(tag, sb2.toString());
                        valueCallback.onReceiveValue(nickName);
                        return;
                    }
                } catch (Exception e) {
                }
            } else {
                ULog.i(tag, "queryRandomNickname,false");
            }
        } else {
            ToastManager.getInstance().showToast("网络异常", 0);
        }
        // Shared fallback for no network, a non-20000 status, missing data, parse errors and a
        // callback that threw inside the try.
        valueCallback.onReceiveValue("");
    }
}
