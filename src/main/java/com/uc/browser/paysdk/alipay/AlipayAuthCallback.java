/*
 * Turns the outcome of an Alipay OpenAuthTask into the pay SDK's usual result flow. The result
 * code and message are packed into an AlipayResult together with the AlipayInfo that started the
 * request, then delivered to the caller's PayCallback through AlipayService.notifyPayResult.
 */
package com.uc.browser.paysdk.alipay;

import android.os.Bundle;

import com.alipay.sdk.app.OpenAuthTask;

import alipaymodel.AlipayInfo;
import alipaymodel.AlipayResult;
import alipaymodel.AlipayTarget;

import pay.sdk.PayCallback;

import java.util.HashMap;

final class AlipayAuthCallback implements OpenAuthTask.Callback {
    final AlipayTarget service;
    final PayCallback callback;
    final AlipayInfo info;

    AlipayAuthCallback(AlipayTarget service, PayCallback callback, AlipayInfo info) {
        this.service = service;
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void onResult(int resultCode, String resultMsg, Bundle extraData) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        // The code is stored as its decimal string, for example 123 becomes "123".
        parameters.put("resultStatus", String.valueOf(resultCode));
        parameters.put("memo", resultMsg);
        // The service passed to the constructor must really be an AlipayService, because the next
        // line casts it; any other AlipayTarget would throw ClassCastException.
        AlipayResult payResult = new AlipayResult(parameters, info);
        ((AlipayService) service).notifyPayResult(callback, payResult);
    }
}
