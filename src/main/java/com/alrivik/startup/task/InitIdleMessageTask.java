/*
 * Idle-time startup task that starts the web core monitor, sends idle messages, initialises the
 * app store helper and reports a pending app-store update result. Messages one to nine are always
 * sent, the tenth is skipped in limited mode, and the eleventh needs FeatureFlags.sEnabled. The
 * update report reads a stored trigger time and its details from preferences, then clears the
 * trigger time.
 */
package com.alrivik.startup.task;

import android.util.Log;

import appstore.AppStoreHelper;

import com.bririlin.launcher.task.IdleTask;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.webcore.WebCoreManager;

import java.util.HashMap;
import java.util.Map;

import app.prefs2.PrefsUtil;

import message.EventDispatcher;
import message.MessageIds;

import runtime.AppRuntimeState;

import flags.FeatureFlags;

public class InitIdleMessageTask extends IdleTask {

    public InitIdleMessageTask(int id) {
        super(id, "IdleMessage");
    }

    @Override
    public Void execute() {
        Log.e("StartupTask", getClass().getName());
        WebCoreManager.getInstance().getCoreMonitor().start();
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_IDLE_1);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_IDLE_2);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_IDLE_3);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_IDLE_4);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_IDLE_5);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_IDLE_6);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_IDLE_7);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_IDLE_8);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_IDLE_9);
        if (!AppRuntimeState.isLimitedMode()) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_IDLE_10);
        }
        // sEnabled is read when this task runs, so it has to be set before the idle phase for
        // message 11 to be sent.
        if (FeatureFlags.sEnabled) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_IDLE_11);
        }
        // AppStoreHelper.init runs before the update-result report is built from preferences.
        AppStoreHelper.init();
        handleAppStoreUpdateStat();
        return null;
    }

    /**
     * Sends one update_result event when a trigger time was stored within the last 24 hours, and
     * in both branches resets the stored time to 0 so a given trigger is reported at most once.
     */
    private void handleAppStoreUpdateStat() {
        try {
            long updateTriggerTime = PrefsUtil.getLong("app_store_update_trigger_time", 0);
            long currentTime = System.currentTimeMillis();
            // The window is 24*60*60*1000 = 86,400,000 ms, so a trigger at 10:00 read at 09:59 the
            // next day is reported, while a stored 0 or an older time is not; a trigger time later
            // than now gives a negative difference and also passes.
            if (updateTriggerTime > 0 &&
                    (currentTime - updateTriggerTime) <= 24 * 60 * 60 * 1000) {

                // bseq defaults to null, so a missing value goes into the map as a null value,
                // which HashMap allows; from and ver default to empty strings.
                String bseq = PrefsUtil.getString("app_store_update_trigger_bseq", null);
                String from = PrefsUtil.getString("app_store_update_trigger_from", "");
                String ver = PrefsUtil.getString("app_store_update_trigger_ver", "");

                Map<String, String> event = new HashMap<>();
                event.put("ev_ct", "update_step");
                event.put("event_type", "update_result");
                event.put("from", from);
                event.put("from_bseq", bseq);
                event.put("from_ver", ver);
                event.toString();
                StatAgent.onEvent(
                        null,
                        19999,
                        "link_web_core_native_performance",
                        "",
                        null,
                        null,
                        event
                );
                PrefsUtil.putLong("app_store_update_trigger_time", 0);
            } else {
                PrefsUtil.putLong("app_store_update_trigger_time", 0);
            }

        } catch (Exception e) {
            // A failure while reading preferences or sending the event is logged and swallowed so
            // the idle task still completes, in which case the trigger time may be left as it was.
            Log.e("AppStoreStatUtils", "statUpdateResult: ", e);
        }
    }
}
