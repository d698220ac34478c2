/*
 * Builds the channel activation stat events and sends each through StatAgent at priority 19999,
 * starting from a fresh parameter map from createStatParams. Timing is kept in static fields
 * shared with the rest of the package. markRequestStart stamps the request,
 * ChannelMatchResultHandler stamps the response and the notification start, and reportActiveTrace
 * and reportCmsParsed turn those stamps into durations. For the durations to be meaningful,
 * markRequestStart must run before the request, and the handler must set the response fields
 * before reportActiveTrace runs.
 */
package com.alrivik.business.channel;

import android.os.SystemClock;

import com.uc.channelsdk.activation.export.ChannelMatchResult;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * A utility to report channel sdk related stats
 */
public class ChannelStatReporter {
    /**
     * Set only by markRequestStart. It stays 0 if that method is never called, which makes reqtime
     * come out as minus the start value.
     */
    private static long requestSentTime;  // Time when request sent
    public  static long requestWallTime; // Wall time when request sent
    /**
     * Written by ChannelMatchResultHandler when a first-activation response arrives, before it
     * posts reportActiveTrace.
     */
    public static long responseTime;
    public static long responseWallTime;
    /**
     * Stamped by ChannelMatchResultHandler just before the channel-match-finished broadcast, and
     * read by reportCmsParsed.
     */
    public static long notifyStartTime;

    public static void reportActiveTrace(ChannelMatchResult result, int errorcode) {
        // Each duration is the difference between a stamp and the license-accept start value. For
        // example, a request stamp of 5000 with a start of 2000 gives reqtime "3000".
        Map<String, String> params = createStatParams();
        long startTime = RuntimeSettings.getsLicenseAcceptTimeMillis();
        params.put("reqtime", "" + (requestSentTime - startTime));
        params.put("resptime", "" + (responseTime - startTime));

        // The end stamp is taken when this report runs, not when the response arrived, so it
        // includes any delay before the posted task ran.
        long allEndTime = SystemClock.elapsedRealtime();
        params.put("", "" + (allEndTime - startTime));

        params.put("result", result != null ? "1" : "0");
        if (result != null) {
            params.put("rq_type", String.valueOf(result.requestType));
            params.put("rq_result", String.valueOf(result.result));
        }
        // The sucesss key reflects only the error code, while result says whether a match result
        // object came back at all.
        params.put("sucesss", errorcode == 0 ? "1" : "0");

        ActivationManager activationManager = ActivationManager.getInstance();
        StringBuilder closedList = new StringBuilder();
        Map<String, String> cmsCache = activationManager.getCmsCache();
        // The cache is scanned only when it holds one to five entries. Each key whose value is
        // non-blank and longer than five characters is appended with a trailing dash, so keys a
        // and b give "a-b-". rescode is left out when no key qualifies.
        if(cmsCache != null && !cmsCache.isEmpty() && cmsCache.size() <= 5){
            for(String key:cmsCache.keySet()){
                String value = cmsCache.get(key);
                if(StringUtils2.isNotBlank(value) && value.length() > 5){
                    closedList.append(key).append("-");
                }
            }
        }

        if (StringUtils2.isNotBlank(closedList.toString())) {
            params.put("rescode", closedList.toString());
        }

        StatEvent event = StatEvent.create("", "app_active_trace", SpmUtils.withPrefixAndTwoParts("0", "0", "0"));
        StatAgent.trackEventWithPriorityAndMap(19999, event, params);
    }

    /**
     * Every report starts from a new map holding the same shared entry, so callers can add keys
     * without affecting each other.
     */
    private static Map<String, String> createStatParams() {
        Map<String, String> params = new HashMap<>();
        params.put("", "channel_business");
        return params;
    }

    public static void markRequestStart() {
        requestSentTime = SystemClock.elapsedRealtime();
        requestWallTime = System.currentTimeMillis();
    }

    /**
     * Sends the same fields as reportReactivationResult under a different event name; dl_action is
     * null when the link has no action.
     */
    public static void reportRequestResult(ChannelMatchResult result) {
        Map<String, String> params = createStatParams();
        params.put("result", result != null ? "1" : "0");
        if (result != null) {
            params.put("rq_type", String.valueOf(result.requestType));
            params.put("rq_result", String.valueOf(result.result));
            params.put("a_ch_group", result.channelGroup);
            params.put("a_ac_time", result.inActiveDays);
            if (result.ucLink != null) {
                params.put("dl_action", result.ucLink.getAction() != null ? result.ucLink.getAction().getActionName() : null);
                params.put("", result.ucLink.getBiz());
            }
        }

        StatEvent event = StatEvent.create("", "activation_request_result", SpmUtils.withPrefixAndTwoParts("0", "0", "0"));
        StatAgent.trackEventWithPriorityAndMap(19999, event, params);
    }

    public static void reportCmsParsed() {
        Map<String, String> params = createStatParams();

        long startTime = RuntimeSettings.getsLicenseAcceptTimeMillis();
        long allEndTime = SystemClock.elapsedRealtime();
        params.put("parsecmstime", "" + (allEndTime - startTime));
        params.put("notifystart", "" + (notifyStartTime - startTime));
        StatEvent event = StatEvent.create("", "preword_cms_parsed", SpmUtils.withPrefixAndTwoParts("0", "0", "0"));
        StatAgent.trackEventWithPriorityAndMap(19999, event, params);
    }

    public static void reportReactivationResult(ChannelMatchResult result) {
        Map<String, String> params = createStatParams();
        params.put("result", result != null ? "1" : "0");
        if (result != null) {
            params.put("rq_type", String.valueOf(result.requestType));
            params.put("rq_result", String.valueOf(result.result));
            params.put("a_ch_group", result.channelGroup);
            params.put("a_ac_time", result.inActiveDays);
            if (result.ucLink != null) {
                params.put("dl_action", result.ucLink.getAction() != null ? result.ucLink.getAction().getActionName() : null);
                params.put("", result.ucLink.getBiz());
            }
        }

        StatEvent event = StatEvent.create("", "handle_reactivation_result", SpmUtils.withPrefixAndTwoParts("0", "0", "0"));
        StatAgent.trackEventWithPriorityAndMap(19999, event, params);
    }

    public static void reportChannelMsgReceived() {
        Map<String, String> params = createStatParams();
        StatEvent event = StatEvent.create("", "received_channel_msg", SpmUtils.withPrefixAndTwoParts("0", "0", "0"));
        StatAgent.trackEventWithPriorityAndMap(19999, event, params);
    }

    /**
     * The trace helper is called only for real requests, while the stat event is sent either way,
     * with real_request set to 1 or 0.
     */
    public static void reportActivationRequest(boolean realRequest) {
        if (realRequest) {
            ChannelTraceHelper.traceActivationRequest();
        }
        Map<String, String> params = createStatParams();
        params.put("real_request", realRequest ? "1" : "0");
        StatEvent event = StatEvent.create("", "send_activation_request", SpmUtils.withPrefixAndTwoParts("0", "0", "0"));
        StatAgent.trackEventWithPriorityAndMap(19999, event, params);
    }

    public static void reportReactivationRequest() {
        Map<String, String> params = createStatParams();
        StatEvent event = StatEvent.create("", "send_reactivation_request", SpmUtils.withPrefixAndTwoParts("0", "0", "0"));
        StatAgent.trackEventWithPriorityAndMap(19999, event, params);
    }
}
