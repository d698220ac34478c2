/*
 * Runnable that calls the account.clearLoginHistoryByUtdid method through AccountRequest.execute
 * and reports the outcome to the stored callback as a Boolean. Content status 20000 gives TRUE;
 * any other status gives FALSE.
 */
package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import com.uc.base.account.service.account.net.UCAccountResponse;
import com.uc.sdk.ulog.ULog;

import accountnet.AccountRequest;

import java.util.TreeMap;

public final class ClearLoginHistoryTask implements Runnable {
    public final ValueCallback callback;

    public ClearLoginHistoryTask(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        ULog.i("AccountManager", "clearLoginHistoryByUtdid,start");
        // The TreeMap keeps the request parameters ordered by key; method and v are the only ones
        // sent.
        TreeMap<String, String> hashMap = new TreeMap<>();
        hashMap.put("method", "account.clearLoginHistoryByUtdid");
        hashMap.put("v", "1.2");
        UCAccountResponse result = AccountRequest.execute(hashMap);
        StringBuilder sb = new StringBuilder("clearLoginHistoryByUtdid: ");
        sb.append(result.getContentStatus());
        ULog.i("AccountManager", sb.toString());
        if (result.getContentStatus() == 20000) {
            ULog.i("AccountManager", "clearLoginHistoryByUtdid,true");
            // Returning here keeps each run to a single callback call.
            callback.onReceiveValue(Boolean.TRUE);
            return;
        }
        ULog.i("AccountManager", "clearLoginHistoryByUtdid,false");
        callback.onReceiveValue(Boolean.FALSE);
    }
}
