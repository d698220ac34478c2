/*
 * Parses the load_data and play_data JSON strings from the stored params into CloudEntryData
 * objects and hands both to CloudEntryManager as overrides. Any exception is reported instead of
 * being thrown.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alibaba.fastjson.JSON;
import com.uc.util.base.assistant.ExceptionReporter;
import com.alrivik.feature.video.cloudcms.entry.CloudEntryData;
import com.alrivik.feature.video.cloudcms.entry.CloudEntryManager;

import java.util.Objects;

import org.json.JSONObject;

public final class CloudEntryLoader implements Runnable {
    public final JSONObject params;

    public CloudEntryLoader(JSONObject params) {
        this.params = params;
    }

    @Override
    public final void run() {
        JSONObject params = this.params;
        Objects.toString(params);
        try {
            // optString returns an empty string rather than null for a missing key.
            String loadData = params.optString("load_data");
            String playData = params.optString("play_data");
            CloudEntryData load = JSON.parseObject(loadData, CloudEntryData.class);
            CloudEntryData play = JSON.parseObject(playData, CloudEntryData.class);
            CloudEntryManager manager = CloudEntryManager.getInstance();
            // Both overrides are set in a single call. A parse exception on either string
            // therefore leaves the manager untouched.
            manager.setOverrides(load, play);
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
    }
}
