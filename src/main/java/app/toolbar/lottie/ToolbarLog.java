/*
 * Logs message and details, joined by a colon, under a fixed tag.
 */
package app.toolbar.lottie;

import com.uc.sdk.ulog.ULog;

public class ToolbarLog {
    public static void log(String message, String details) {
        ULog.i("HomeToolBarLottie", message + ":" + details);
    }
}
