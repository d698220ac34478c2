// Stand-in for the maker's behaviour-tracking SDK (not taken from any registry): one task config, matching events by
// namespace/event name and listing the tasks to run.
package com.taobao.android.behavix.behavixswitch;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;

public class TaskConfig {
    private final JSONObject config;

    public TaskConfig(JSONObject config) {
        this.config = config;
    }

    /** Whether the event (an object with namespace and eventName fields) is one this config is for. */
    public boolean matches(Object params) {
        String namespace = config.getString("namespace");
        String eventName = config.getString("eventName");
        return (namespace == null || namespace.equals(field(params, "namespace")))
                && (eventName == null || eventName.equals(field(params, "eventName")));
    }

    private static Object field(Object target, String name) {
        if (target == null) {
            return null;
        }
        try {
            Field field = target.getClass().getField(name);
            return field.get(target);
        } catch (Exception e) {
            return null;
        }
    }

    public JSONArray getConditionTasks() {
        return config.getJSONArray("conditionTasks");
    }

    public JSONArray getNativeTasks() {
        return config.getJSONArray("nativeTasks");
    }
}
