/*
 * Queues statistics events on a worker thread, drops those that fail the sampling rules, and
 * writes the rest as one text payload through the base class save. Events arrive through
 * trackEvent or addEvent and wait in pendingEvents until saveEvents runs. saveEvents first hands
 * the whole queue to an optional hook, then filters and serialises it, and subclasses decide
 * whether an upload follows. Sampling rules come from a JSON array string that loadSamplingRules
 * parses asynchronously.
 */
package com.elravo.sdk.stats.wa;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.ThreadUtils2;
import com.elravo.sdk.business.dai.DaiManager;
import com.elravo.sdk.business.dai.EventHook;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.common.model.BaseEvent;
import com.elravo.sdk.common.model.WaEvent;
import com.elravo.sdk.stats.StatsMonitor;
import com.elravo.sdk.stats.common.BaseStatsManager;
import com.elravo.sdk.stats.common.StatsConfig;
import com.elravo.sdk.stats.common.StatsUploader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按采样规则过滤事件，拼接后交给上传器上报
 */
public class StatsManager2 extends BaseStatsManager {

    /**
     * Null until the first non-empty rules string is parsed; a null or empty list means every
     * event is kept.
     */
    @Nullable
    private ArrayList<SamplingRule> samplingRules;

    /**
     * Events waiting for the next save. The list is cleared only after saveData reports success,
     * so a failed save keeps the events for the next attempt.
     */
    private List<BaseEvent> pendingEvents = new ArrayList<>();

    public StatsManager2(@NonNull AdContext adContext, @NonNull StatsConfig uploadConfig) {
        super(adContext, uploadConfig);
    }

    @Override
    public void configure() {

    }

    @Override
    protected StatsUploader getUploader() {
        // Created once on first use and then reused, sharing this manager's config object.
        if (uploader == null) {

            uploader = new StatsDataUploader(adContext, config);
        }
        return uploader;
    }

    private void reportEvents() {
        // The hook sees every pending event, including those that sampling will drop, because it
        // runs before buildPayload filters the queue.
        EventHook hook = DaiManager.getInstance().getEventHook();
        if (hook != null) {
            hook.onEvents(pendingEvents);
        }
    }

    /**
     * 内容拼接
     *
     * @return 拼接后的上报内容，无事件时为空串
     */
    private String buildPayload() {

        // 过滤事件
        Iterator<BaseEvent> it = pendingEvents.iterator();
        // Events are removed from the queue itself, so dropped events stay gone even if the save
        // that follows fails.
        while (it.hasNext()) {
            BaseEvent model = it.next();
            String category = model.getValue(WaEventKeys.EventFields.categoryKey);
            String action = model.getValue(WaEventKeys.EventFields.actionKey);
            if (!shouldSample(category, action)) {
                it.remove();
            }
        }

        if (pendingEvents.isEmpty()) {
            return "";
        }

        // The payload is this header, then each common parameter as a backtick plus key=value,
        // then one event per line. In values, = and backtick become spaces and newlines are
        // removed, so a value cannot break this framing.
        StringBuilder payload = new StringBuilder("lt=uc");

        for (Map.Entry<String, String> eventExtra : adContext.getCommonParams().getAll().entrySet()) {
            payload.append('`');

            payload.append(eventExtra.getKey());
            payload.append('=');
            String val = eventExtra.getValue();
            if (!StringUtils2.isEmpty(val)) {
                val = val.replaceAll("=", " ");
                val = val.replaceAll("`", " ");
                val = val.replaceAll("\n", "");

                payload.append(val);
            }
        }
        for (BaseEvent model : pendingEvents) {
            String event = model.toString();
            payload.append("\n");
            payload.append(event);
        }
        return payload.toString();
    }

    private boolean shouldSample(@NonNull String category, @NonNull String action) {
        if (samplingRules == null || samplingRules.isEmpty()) {
            return true;
        }
        // Any rule whose category is * drops every event, whatever the other rules say.
        for (SamplingRule rule : samplingRules) {
            if ("*".equals(rule.category)) {
                return false;
            }
        }
        // The first rule that matches the category and has either * or the same action decides the
        // event. For example, with a rule ad/click at rate 30, an ad click is kept when the random
        // draw from 0 to 99 is below 30, about 30% of the time. An ad/show event matches no rule
        // and is kept.
        for (SamplingRule rule : samplingRules) {
            if (!category.equals(rule.category)) {
                continue;
            }
            if ("*".equals(rule.action)) {
                return false;
            }
            if (!action.equals(rule.action)) {
                continue;
            }
            int random = new Random().nextInt(100);
            if (rule.rate > random) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    protected void saveEvents() {
        reportEvents();

        if (saveData(buildPayload())) {
            pendingEvents.clear();
            if (shouldFlushOnSave()) {
                upload();
            }
        }
    }

    // 简单取个数
    @Override
    protected boolean isOverThreshold() {
        // The comparison is strictly greater, so with the default save count of 50 this turns true
        // only once 51 events are pending.
        return pendingEvents.size() > config.getSaveCount();
    }

    @Override
    protected String getLogTag() {
        return "WaStatsManager";
    }

    protected boolean shouldFlushOnSave() {
        return true;
    }

    public void addEvent(@NonNull final WaEvent event) {
        String category = event.getCategory();
        String action = event.getAction();
        // Events missing a category or an action are dropped at once. The rest are queued on the
        // same worker thread that loadSamplingRules uses.
        if (StringUtils2.isEmpty(category) || StringUtils2.isEmpty(action)) {
            return;
        }
        ThreadUtils2.post(4, new Runnable() {
            @Override
            public void run() {
                WaEvent e = event;
                // If conversion yields null, nothing is queued, but the save check and the monitor
                // still run.
                if (event.needsConvert()) {
                    e = event.convert();
                    if (e != null) {
                        pendingEvents.add(e);
                    }
                } else {
                    pendingEvents.add(event);
                }

                checkSave();
                StatsMonitor.onEventAdded(e);
            }
        });
        event.toString();
    }

    protected void loadSamplingRules(@Nullable final String json) {
        ThreadUtils2.post(4, new Runnable() {
            @Override
            public void run() {
                // An empty string leaves any existing rules untouched; any other string replaces
                // the rules wholesale.
                if (StringUtils2.isEmpty(json)) {
                    return;
                }
                if (samplingRules != null) {
                    samplingRules.clear();
                } else {
                    samplingRules = new ArrayList<>();
                }

                try {
                    JSONArray rulesJson = new JSONArray(json);
                    for (int i = 0; i < rulesJson.length(); i++) {
                        JSONObject ruleJson = rulesJson.optJSONObject(i);
                        if (ruleJson != null) {
                            String category = ruleJson.optString("category");
                            String action = ruleJson.optString("action");
                            // A missing rate defaults to 100, which keeps every match, and a rate
                            // outside 0 to 100 skips the rule. A parse error keeps only the rules
                            // read before it, because the list was already cleared.
                            int rate = ruleJson.optInt("rate", 100);
                            if (rate <= 100 && rate >= 0) {
                                SamplingRule rule = new SamplingRule(category, action, rate);
                                samplingRules.add(rule);
                            }
                        }
                    }
                } catch (JSONException e) {
                }

            }
        });
    }


    public void trackEvent(@NonNull String category, @NonNull String action, @NonNull Map<String, String> properties) {
        WaEvent event = new WaEvent(category, action);
        event.putAll(properties);
        addEvent(event);
    }

    /**
     * One parsed sampling entry, where rate is the percentage of matching events to keep.
     */
    private static class SamplingRule {
        String category;
        String action;
        int rate;

        public SamplingRule(String category, String action, int rate) {
            this.category = category;
            this.action = action;
            this.rate = rate;
        }
    }
}
