/*
 * Formats each message as [tag]{message} and writes it at once to the security provider's e or i
 * log under the fixed tag PaySDK. It then hands a writeLog or writeErrorLog call for the same text
 * to Threads.runSerially.
 */
package com.uc.browser.paysdk;

import com.uc.browser.paysdk.mechanism.Threads;

public class PaySDKLogger {

    public static void logError(String tag, String message) {
        // For example, tag PayInfo with message x gives [PayInfo]{x}. It is final so the runnable
        // below can capture it.
        final String formattedMessage = formatMessage(tag, message);
        PaySDK.getInstance().getSecurityProvider().e("PaySDK", formattedMessage);

        Threads.runSerially(new Runnable() {
            @Override
            public void run() {
                // The provider is looked up again when the runnable runs, so one set in between
                // receives this write.
                PaySDK.getInstance().getSecurityProvider().writeLog("PaySDK", formattedMessage);
            }
        });
    }

    public static void logErrorWithThrowable(String tag, String message, final Throwable throwable) {
        final String formattedMessage = formatMessage(tag, message);
        PaySDK.getInstance().getSecurityProvider().e("PaySDK", formattedMessage, throwable);

        Threads.runSerially(new Runnable() {
            @Override
            public void run() {
                PaySDK.getInstance().getSecurityProvider().writeErrorLog("PaySDK", formattedMessage, throwable);
            }
        });
    }

    private static String formatMessage(String tag, String message) {
        return "[" + tag + "]{" + message + "}";
    }

    public static void logInfo(String tag, String message) {
        final String formattedMessage = formatMessage(tag, message);

        PaySDK.getInstance().getSecurityProvider().i("PaySDK", formattedMessage);

        Threads.runSerially(new Runnable() {
            @Override
            public void run() {
                PaySDK.getInstance().getSecurityProvider().writeLog("PaySDK", formattedMessage);
            }
        });

    }
}
