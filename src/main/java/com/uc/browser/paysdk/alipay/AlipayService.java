/*
 * Runs Alipay payments through the Alipay SDK from three entry points: a plain pay, a
 * pay-and-sign, and a pure-sign that uses OpenAuthTask instead of PayTask. Each entry point checks
 * its inputs first. On a failed check it reports an InvalidParamResult through notifyPayResult and
 * returns without calling the SDK. The PayTask paths queue the synchronous payV2 call on the
 * shared single-thread serial executor from Threads, so back-to-back calls run one at a time in
 * the order they were submitted. Their result map is wrapped in an AlipayResult and passed to
 * notifyPayResult. The OpenAuthTask path returns its result later, through AlipayAuthCallback.
 */
package com.uc.browser.paysdk.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.OpenAuthTask;
import com.alipay.sdk.app.PayTask;
import com.uc.browser.paysdk.AbsPayService;
import com.uc.browser.paysdk.PayInfo;
import com.uc.browser.paysdk.PayResult;
import com.uc.browser.paysdk.PaySDK;
import com.uc.browser.paysdk.PaySDKLogger;
import com.uc.browser.paysdk.mechanism.Threads;

import alipaymodel.AlipayInfo;
import alipaymodel.AlipayOperations;
import alipaymodel.AlipayResult;
import alipaymodel.AlipayTarget;

import pay.sdk.PayCallback;

import galtanix.PayReporter;

import java.util.HashMap;
import java.util.Map;

public class AlipayService extends AbsPayService implements AlipayOperations, AlipayTarget {

    @Override
    public void alipayAndPureSign(final Activity applicationContext, final AlipayInfo alipayInfo, final PayCallback payCallback) {
        PaySDKLogger.logInfo("AlipayService", "[doAlipayAndPureSign][start]");

        // The start is reported before any check, so a rejected call is still reported as started,
        // and alipayInfo may still be null at this point.
        PayReporter.reportStart(alipayInfo);
        if (applicationContext == null) {
            PaySDKLogger.logError("AlipayService", "[doAlipayAndPureSign][applicationContext is NUll]");
            notifyPayResult(payCallback, new PayResult.InvalidParamResult(alipayInfo));
            return;
        }
        if (alipayInfo == null) {
            PaySDKLogger.logError("AlipayService", "[doAlipayAndPureSign][AlipayInfo is NULL]");
            // alipayInfo is null here, so the InvalidParamResult carries a null info.
            notifyPayResult(payCallback, new PayResult.InvalidParamResult(alipayInfo));
            return;
        }

        String orderInfo = alipayInfo.getOrderInfo();
        PaySDKLogger.logInfo("AlipayService", "[doAlipayAndPureSign][orderInfo:" + orderInfo + "]");
        // isEmpty is true for both null and zero-length strings, so either one rejects the call.
        if (TextUtils.isEmpty(orderInfo)) {
            PaySDKLogger.logError("AlipayService", "[doAlipayAndPureSign][orderInfo is Empty]");
            notifyPayResult(payCallback, new PayResult.InvalidParamResult(alipayInfo));
            return;
        }

        final Map<String, String> params = new HashMap<String, String>();
        // The order string goes to Alipay unchanged, under the sign_params key of the auth
        // parameters.
        params.put("sign_params", orderInfo);
        PaySDKLogger.logInfo("AlipayService", "[doAlipayAndPureSign][end], params = " + params);

        PaySDKLogger.logInfo("AlipayService", "[doPay][Invoke AlipaySDK]");
        PaySDK.getInstance().getCashier();
        // Unlike the PayTask paths, this call is not queued on the serial executor. Its outcome
        // arrives later through AlipayAuthCallback, which converts the code and message into an
        // AlipayResult.
        new OpenAuthTask(applicationContext).execute("", OpenAuthTask.BizType.Deduct, params, new AlipayAuthCallback(AlipayService.this, payCallback, alipayInfo), false);
    }

    @Override
    public void startPay(final Activity applicationContext, final PayInfo payInfo, final PayCallback payCallback) {
        // Unlike the two sign entry points, this one calls no reportStart and does not check the
        // activity for null before handing it to PayTask.
        super.startPay(applicationContext, payInfo, payCallback);
        PaySDKLogger.logInfo("AlipayService", "[doPay][start]");
        // instanceof is also false for null, so a null payInfo is rejected here as an invalid
        // parameter.
        if (!(payInfo instanceof AlipayInfo)) {
            PaySDKLogger.logError("AlipayService", "[doPay][payInfo not instanceof AlipayInfo]");
            notifyPayResult(payCallback, new PayResult.InvalidParamResult(payInfo));
            return;
        }

        final String orderInfo = ((AlipayInfo) payInfo).getOrderInfo();
        PaySDKLogger.logInfo("AlipayService", "[doPay][orderInfo:" + orderInfo + "]");
        if (TextUtils.isEmpty(orderInfo)) {
            PaySDKLogger.logError("AlipayService", "[doAlipay][orderInfo is Empty]");
            notifyPayResult(payCallback, new PayResult.InvalidParamResult(payInfo));
            return;
        }

        // startPay returns before the payment finishes, so the end log below is written before any
        // result. Only one queued Alipay call runs at a time.
        Threads.runSerially(new Runnable() {
            @Override
            public void run() {
                PaySDKLogger.logInfo("AlipayService", "[doPay][Invoke AlipaySDK in Runnable]");
                // true asks the SDK to show its loading indicator, and the returned map becomes
                // the fields of the AlipayResult.
                Map<String, String> result = new PayTask(applicationContext).payV2(orderInfo, true);
                AlipayResult payResult = new AlipayResult(result, payInfo);
                // If payV2 or notifyPayResult throws, the wrapper in runSerially catches and logs
                // the exception, and the callback then receives nothing.
                notifyPayResult(payCallback, payResult);
            }
        });
        PaySDKLogger.logInfo("AlipayService", "[doPay][end]");
    }

    @Override
    public void setOrderInfo(String orderInfo) {

    }

    @Override
    public void alipayAndSign(final Activity applicationContext, final AlipayInfo alipayInfo, final PayCallback payCallback) {
        PaySDKLogger.logInfo("AlipayService", "[doAlipayAndSign][start]");

        // As in the pure-sign path, reporting comes before validation, so alipayInfo may be null
        // when it is reported.
        PayReporter.reportStart(alipayInfo);
        if (applicationContext == null) {
            PaySDKLogger.logError("AlipayService", "[doAlipayAndSign][applicationContext is NUll]");
            notifyPayResult(payCallback, new PayResult.InvalidParamResult(alipayInfo));
            return;
        }
        if (alipayInfo == null) {
            PaySDKLogger.logError("AlipayService", "[doAlipayAndSign][AlipayInfo is NULL]");
            notifyPayResult(payCallback, new PayResult.InvalidParamResult(alipayInfo));
            return;
        }

        final String orderInfo = alipayInfo.getOrderInfo();
        PaySDKLogger.logInfo("AlipayService", "[doAlipayAndSign][orderInfo:" + orderInfo + "]");
        if (TextUtils.isEmpty(orderInfo)) {
            PaySDKLogger.logError("AlipayService", "[doAlipayAndSign][orderInfo is Empty]");
            notifyPayResult(payCallback, new PayResult.InvalidParamResult(alipayInfo));
            return;
        }
        PaySDKLogger.logInfo("AlipayService", "[doAlipayAndSign][end]");
        // Same serial path as startPay, except that the result is tied to alipayInfo. The method
        // returns as soon as the task is queued.
        Threads.runSerially(new Runnable() {
            @Override
            public void run() {
                PaySDKLogger.logInfo("AlipayService", "[doPay][Invoke AlipaySDK in Runnable]");
                Map<String, String> result = new PayTask(applicationContext).payV2(orderInfo, true);
                AlipayResult payResult = new AlipayResult(result, alipayInfo);
                notifyPayResult(payCallback, payResult);
            }
        });
        PaySDKLogger.logInfo("AlipayService", "[doAlipayAndSign][end]");
    }
}
