package com.alrivik.base.ubox.uboxdelegate;

import android.text.TextUtils;

import com.uc.ubox.delegate.IStatsDelegate;
import com.uc.ubox.samurai.SADocument;
import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.url.UboxMonitorReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计和上报，直接使用统计的方式上报即可
 */
public class UBoxStatsDelegateImpl implements IStatsDelegate {
    /**
     * Work runs through ThreadManager, off the caller. Only types "performance" and "errr" are
     * reported, and any other type is dropped.
     */
    @Override
    public void onPerformance(SADocument doc, final String type, final String json){
        ThreadManager.r(0, new Runnable() {
            @Override
            public void run() {
                try {
                    // Malformed JSON ends here without reporting anything.
                    JSONObject eventJson = new JSONObject(json);
                    boolean checkPerformance = TextUtils.equals(type, "performance");
                    UboxMonitorReporter reporter = UboxMonitorReporter.INSTANCE;
                    if(checkPerformance){
                        try {
                            String data = eventJson.toString();
                            Map<String, String> eventMap = new HashMap<>();
                            // Every value is flattened to a string with getString, so nested
                            // objects arrive as their JSON text. One failing key drops the whole
                            // event.
                            Iterator iterator = eventJson.keys();
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                eventMap.put(key, eventJson.getString(key));
                            }
                            // Each event goes to both the stat channel and the monitor reporter,
                            // in that order. If the first throws, the second is skipped.
                            StatAgent.i("ubox", "sug_card_performance", eventMap);
                            reporter.reportInitPerformance(eventMap);
                        } catch (Exception e) {
                        }
                        return;
                    }
                    else if(TextUtils.equals(type, "errr")){
                        try {
                            Map<String, String> eventMap = new HashMap<>();
                            Iterator iterator = eventJson.keys();
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                eventMap.put(key, eventJson.getString(key));
                            }
                            StatAgent.i("ubox", "sug_card_error", eventMap);
                            reporter.reportMonitorError(eventMap);
                        } catch (Exception e) {
                        }
                        return;
                    }
                } catch (JSONException e) {
                }
            }
        });

    }
}
