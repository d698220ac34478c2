/*
 * Sends a payment error both to the SDK error log and to PayReporter. The log tag reads
 * [payInfo:tag], or [:tag] when payInfo is null.
 */
package pay.sdk;

import com.uc.browser.paysdk.PayInfo;
import com.uc.browser.paysdk.PaySDKLogger;

import galtanix.PayReporter;

public class PayLogger {

    public static void logPayError(PayInfo payInfo, String tag, String message, Throwable throwable) {
        PaySDKLogger.logErrorWithThrowable("[" + (payInfo == null ? "" : payInfo.toString()) + ":" + tag + "]", message, throwable);
        PayReporter.reportException(tag, message, throwable, payInfo);
    }
}
