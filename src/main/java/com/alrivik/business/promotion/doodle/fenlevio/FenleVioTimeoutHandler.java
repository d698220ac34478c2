/*
 * A process-wide timer on the main thread that hides the web doodle if it is not shown in time;
 * FenleVioModule.show cancels it.
 */
package com.alrivik.business.promotion.doodle.fenlevio;

import android.os.Handler;
import android.os.Looper;

import appstatus.AppStatus;

import fenlevio.FenleVioStat;

import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.cms.CMSService;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public class FenleVioTimeoutHandler {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read once when the class loads, from a CMS setting with a default of 15000 ms; a negative
     * value disables the timer.
     */
    private static final int timeoutMillis = Integer.valueOf(CMSService.getInstance().getParamConfig("cms_fenlevio_timeout_time", "15000"));
    private static boolean timedOut;
    private static boolean scheduled;
    private static final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // On firing it records the timeout, hides the doodle and sends a script event with an
            // empty payload; nothing in this class clears timedOut.
            timedOut = true;
            AppStatus.handleTimeout();
            FenleVioStat.reportTimeoutStat();
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_HIDE_WEB_DOODLE);
            JSONObject event = new JSONObject();
            JsSdkManager.getInstance().dispatchEvent("EVT_Global_FenleVioTimeout", event);
        }
    };

    public static void cancel() {
        scheduled = false;
        handler.removeCallbacks(timeoutRunnable);
    }

    public static boolean isTimedOut() {
        return timedOut;
    }

    public static void schedule() {
        // Repeated calls do nothing until cancel resets scheduled; with a negative timeout the
        // flag is still set even though nothing is posted.
        if (scheduled) {
            return;
        }
        scheduled = true;
        if (timeoutMillis >= 0) {
            handler.postDelayed(timeoutRunnable, timeoutMillis);
        }
    }
}
