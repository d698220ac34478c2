/*
 * Turns monitor records and failure reasons into string stat maps. Each map is first given to the
 * registered package monitor, if any, then gets the package info merged in and is sent through the
 * activation event helper as "monitor_invoke" or "monitor_fail". The package monitor therefore
 * never sees the package info entries.
 */
package com.uc.channelsdk.monitor;

import android.net.Uri;

import com.uc.channelsdk.activation.business.ActivationContextManager;
import com.uc.channelsdk.activation.export.UCLink;
import com.uc.channelsdk.activation.export.UCLinkMonitor;
import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.uc.channelsdk.base.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class UcLinkMonitorStatHelper {

    /**
     * Reports a failure with only its reason, plus package info for the event helper.
     */
    public static void statFail(String failReason) {
        HashMap<String, String> stat = new HashMap<>();
        stat.put("uclink_fail_reason", failReason);
        UCLinkMonitor.IPackageMonitor monitor = UCLinkMonitor.getInstance().getPackageMonitor();
        if (monitor != null) {
            monitor.onAppStat(stat);
        }
        stat.putAll(UCLinkMonitor.getInstance().getPackageInfo());
        ActivationContextManager.getEventHelper().onEvent("monitor_fail", stat);
    }

    public static void statRecordStatus(UcLinkMonitorRecord record) {
        // Reports the record's current phase and only afterwards stamps lastStepTime, so the next
        // report measures from this one: a report at 1000 ms followed by one at 1500 ms gives
        // uclink_dur_since_last of 500.
        UcLinkMonitorStatHelper.statRecordStatus(record, record.getCurrentState());
        record.setLastStepTime(System.currentTimeMillis());
    }

    /**
     * Reports the given phase without touching lastStepTime.
     */
    public static void statRecordStatus(UcLinkMonitorRecord record, RecordStateEnum status) {
        HashMap<String, String> stat = new HashMap<>();
        // Each timestamp reads the clock separately, so duration and uclink_tm can differ by a few
        // milliseconds.
        stat.put("uclink_duration", String.valueOf(System.currentTimeMillis() - record.getStartTime()));
        stat.put("uclink_biz", record.getBiz());
        stat.put("uclink_session_id", record.getSessionID());
        stat.put("uclink_tm", String.valueOf(System.currentTimeMillis()));
        stat.put("uclink_phase", status.getDesc());
        stat.put("uclink_caller_pkg", record.getCallerPkgName());
        stat.put("uclink_new_active", record.isNewActive() ? "1" : "0");
        stat.put("uclink_cold_start", record.isColdStart() ? "1" : "0");

        if (record.getLastStepTime() != -1)
            stat.put("uclink_dur_since_last", String.valueOf(System.currentTimeMillis() - record.getLastStepTime()));
        if (record.getReceiveUClinkTime() != -1)
            stat.put("uclink_dur_since_receive", String.valueOf(System.currentTimeMillis() - record.getReceiveUClinkTime()));

        UCLink ucLink = record.getUcLink();
        if(ucLink != null) {
            stat.put("uclink_pkg", ucLink.getSrcPackageName());
            stat.put("uclink_bid", ucLink.getSrcBid());
            stat.put("uclink_ch", ucLink.getSrcChannel());
            stat.put("uclink_src_scene", ucLink.getSrcScene());
            // A uclink without an action reports an empty action name.
            stat.put("uclink_action", ucLink.getAction()==null?"":ucLink.getAction().getActionName());
        }

        // The open url is the action's "url" parameter, or "" when there is no link or no action.
        String url = ucLink == null ? "" : ucLink.getAction() == null ? "" : ucLink.getAction().getParameterValue("url");
        if(!StringUtils.isEmpty(url)){
            stat.put("uclink_open_url", url);
            try {
                // A parse failure is swallowed, so only the host entry is lost, and an opaque url
                // such as an ext: one gives a null host.
                Uri uri = Uri.parse(url);
                stat.put("uclink_url_host", uri.getHost());

            }catch (Exception e){
                ExceptionHandler.processSilentException(e);
            }
        }
        if (!StringUtils.isEmpty(url)) {
            // Text after the last colon is split on & and then on =, and only pairs with exactly
            // two non-empty parts are kept. For "ext:open:a=1&b=&c=2=3" only uclink_ext_a=1 is
            // added, because "b=" splits into one part and "c=2=3" into three.
            if (url.startsWith("ext:")) {
                try {
                    int index = url.lastIndexOf(":");
                    if (index > 0) {
                        String source = url.substring(index + 1);
                        if (!StringUtils.isEmpty(source)) {
                            String[] kvArray = source.split("&");
                            if (kvArray != null && kvArray.length > 0) {
                                for (String kv : kvArray) {
                                    String[] tmpKVArray = kv.split("=");
                                    if (tmpKVArray != null && tmpKVArray.length == 2) {
                                        String key = tmpKVArray[0];
                                        String value = tmpKVArray[1];
                                        if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
                                            stat.put(("uclink_ext_" + key), value);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ExceptionHandler.processSilentException(e);
                }
            }
        }
        UCLinkMonitor.IPackageMonitor monitor = UCLinkMonitor.getInstance().getPackageMonitor();
        if (monitor != null) {
            monitor.onAppStat(stat);
        }
        // Package info entries are added last and replace any stat entry with the same key.
        stat.putAll(UCLinkMonitor.getInstance().getPackageInfo());
        ActivationContextManager.getEventHelper().onEvent("monitor_invoke", stat);
        String desc = status.getDesc();
        for (Map.Entry<String, String> entry : stat.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
        }
    }
}
