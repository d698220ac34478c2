/*
 * Base pay launcher whose startPay reports the start, checks the callback and activity, and stores
 * on the PayInfo whether Alipay is installed. Any early failure goes through notifyPayResult,
 * which reports the result, logs it, and then posts the callback through Threads.runOnMainThread.
 */
package com.uc.browser.paysdk;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.uc.browser.paysdk.mechanism.Threads;

import galtanix.PayReporter;
import pay.sdk.AlipayUtils;
import pay.sdk.PayCallback;
import pay.sdk.PayLauncher;

public abstract class AbsPayService implements PayLauncher {

    @Override
    public void startPay(final Activity applicationContext, PayInfo payInfo, final PayCallback callback) {
        PaySDKLogger.logInfo("AbsPayService", "[doPay][start]");

        PayReporter.startPay(payInfo);

        // A null callback is still reported as an invalid-param result, but notifyPayResult then
        // has nobody to call back.
        if (callback == null) {
            PaySDKLogger.logError("AbsPayService", "[doPay][IPayResultCallback is NULL]");
            notifyPayResult(null, new PayResult.InvalidParamResult(payInfo));
            return;
        }

        if (applicationContext == null) {
            PaySDKLogger.logError("AbsPayService", "[doPay][applicationContext is NULL]");
            notifyPayResult(callback, new PayResult.InvalidParamResult(payInfo));
            return;
        }

        boolean isAlipayInstalled = AlipayUtils.isAlipayInstalled(applicationContext);
        PaySDKLogger.logInfo("AbsPayService", "[doPay][alipayInstalled:" + isAlipayInstalled + "]");
        // payInfo is dereferenced only here, after both checks, so a null payInfo can still reach
        // notifyPayResult above.
        payInfo.setAlipayInstalled(isAlipayInstalled);

        PaySDKLogger.logInfo("AbsPayService", "[doPay][end]");
    }

    public void notifyPayResult(@Nullable final PayCallback callback, final PayResult payResult) {
        // payResult must be non-null, since its PayInfo is read before anything else.
        PayReporter.reportPayResult(payResult.getPayInfo(), payResult);
        PaySDKLogger.logInfo("AbsPayService", "[notifyPayResult][payResult:" + payResult.toString() + "]");

        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // This check lets the null-callback path above report without crashing.
                if (callback != null) {
                    callback.onPayResult(payResult);
                }
            }
        });
    }
}
