/*
 * Passes stat events from the compass module to two destinations. The category-based commit
 * forwards a map to the web core's monitor, installing a StatEventBuffer factory when no monitor
 * exists yet. The manifest-based commit reads the ut_stat block of the manifest named by eventId.
 * When the event has a positive numeric event_id and a non-empty arg1, it reports the event
 * through StatAgent with the manifest's page_code and spm. One shared instance is exposed through
 * a holder class.
 */
package com.alrivik.feature.compass.adapter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.Log;
import com.uc.compass.export.module.IStatHandler;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.manifest.ManifestManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.webcore.StatEventBuffer;
import com.alrivik.webcore.WebCoreManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import corestat.StatReporter;

public class CompassStatHandler implements IStatHandler {

    private static final class SingletonHolder {
        private static final CompassStatHandler INSTANCE = new CompassStatHandler();

        static CompassStatHandler getInstance() {
            return INSTANCE;
        }
    }

    public static CompassStatHandler getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public void commit(String eventCategory, String eventId, HashMap<String, String> statEvent) {
        WebCoreManager manager;
        if (statEvent == null) {
            return;
        }
        // If getting the manager throws, the event is logged and dropped instead of the exception
        // propagating.
        try {
            manager = WebCoreManager.getInstance();
        } catch (Exception e) {
            Log.e("b", "commit: ", e);
            manager = null;
        }
        if (manager == null) {
            Log.e("b", "commit manager is null, drop stat=" + eventId);
            return;
        }
        // The factory is installed only when no monitor exists; recordEvent below reads
        // getCoreMonitor again after this step.
        if (manager.getCoreMonitor() == null) {
            manager.setCoreMonitorFactory(new StatEventBuffer());
        }
        // Only u4/cmphit events that carry an n entry get b_stage, the stage StatReporter derives
        // from n; this writes into the caller's map.
        if ("u4".equals(eventCategory) && "cmphit".equals(eventId) && statEvent.containsKey("n")) {
            statEvent.put("b_stage", String.valueOf(StatReporter.getStage(statEvent.get("n"))));
        }
        manager.getCoreMonitor().recordEvent(eventCategory, eventId, statEvent);
    }

    @Override
    public String getName() {
        return "b";
    }

    @Override
    public void commit(String eventId, Map<String, String> map) {
        String spm;
        String pageCode;
        Objects.toString(map);
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        CompassController.getInstance();
        Manifest manifest = ManifestManager.getInstance().getManifest(eventId);
        JSONObject utStat = null;
        // Round-tripping ext through JSON text gives a separate object, so removing page_code and
        // spm from utStat below leaves the manifest's own ext unchanged.
        JSONObject ext = (manifest == null || manifest.ext == null) ? null : JSON.parseObject(manifest.ext.toJSONString());
        if (ext != null) {
            utStat = ext.getJSONObject("ut_stat");
        }
        if (utStat != null) {
            utStat.toString();
            Object pageCodeValue = utStat.get("page_code");
            Object spmValue = utStat.get("spm");
            String eventIdText = map.get("event_id");
            String arg1 = map.get("arg1");
            int parsedEventId;
            try {
                // A missing or non-numeric event_id causes the event to be skipped.
                parsedEventId = Integer.parseInt(eventIdText);
            } catch (NumberFormatException e) {
                return;
            }
            if (pageCodeValue instanceof String) {
                pageCode = (String) pageCodeValue;
            } else {
                pageCode = "";
            }
            if (spmValue instanceof String) {
                spm = (String) spmValue;
            } else {
                spm = "";
            }
            // Example: ut_stat {page_code:"p", spm:"a.b", k:1} with map {event_id:"2101",
            // arg1:"tap", k:"x"} reports page "p", id 2101, arg1 "tap", spm "a.b" and properties
            // {k:"x"}.
            if (parsedEventId > 0 && !TextUtils.isEmpty(arg1)) {
                map.remove("event_id");
                map.remove("arg1");
                // page_code and spm are taken out so they travel only as their own arguments, not
                // a second time among the properties.
                utStat.remove("page_code");
                utStat.remove("spm");
                HashMap<String, String> properties = new HashMap<>();
                // The manifest's remaining ut_stat entries are sent along with the event's own values.
                for (Map.Entry<String, Object> entry : utStat.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && value != null) {
                        properties.put(key, String.valueOf(value));
                    }
                }
                // Event values are added last, so when a key appears in both they replace the
                // manifest's value.
                properties.putAll(map);
                properties.toString();
                StatAgent.onEvent(pageCode, parsedEventId, arg1, "", "", spm, properties);
            }
        }
    }
}
