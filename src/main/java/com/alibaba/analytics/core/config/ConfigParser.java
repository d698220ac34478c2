/*
 * Turns a server JSON object into OnlineConfig records. parseConfigs walks the top-level keys
 * beginning with B02N and, for each key whose value is an object, derives a group name, reads its
 * t timestamp and flattens its content object into a string map. createConfig then serializes that
 * map into one content string. A content equal to gc_304 instead yields a record that is marked
 * ignored and carries only the group name.
 */
package com.alibaba.analytics.core.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 将JSONObject转化为OnlineConfig列表.
 *
 * */
public class ConfigParser {

    /**
     * 根据 存储key和map生成OnlineConfig对象
     * @param key  存储key
     * @param contentMap  存储内容
     * @param timestamp  时间戳
     * @return 生成的OnlineConfig
     */
    public static final OnlineConfig createConfig(String key, Map<String, String> contentMap, long timestamp) {
        OnlineConfig cfg = new OnlineConfig();
        // 重新创建onlineconfig对象
        StringBuffer buffer = new StringBuffer();

        // Entries are written as key'value joined by ^ in the map's iteration order, e.g. {a=1,
        // b=null} becomes a'1^b'; nothing is escaped, so a ' or ^ inside a key or value is written
        // as is.
        for (Iterator<Map.Entry<String, String>> it = contentMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> entry = it.next();
            buffer.append(entry.getKey().toString()).append("\'");
            buffer.append(entry.getValue() == null ? "" : entry.getValue().toString());
            buffer.append(it.hasNext() ? "^" : "");
        }
        cfg.setContent(buffer.toString());
        cfg.setGroupName(key);
        cfg.setTimestamp(timestamp);
        return cfg;
    }

    /**
     * 根据JSONObject 生成OnlineConfig列表
     * @param jo  {@link JSONObject}
     * @return 生成的OnlineConfig列表
     */
    public static final List<OnlineConfig> parseConfigs(JSONObject jo) {
        // A null input returns null; otherwise the result is a list that may be empty.
        if (jo != null) {
            List<OnlineConfig> configs = new LinkedList<OnlineConfig>();
            for (Iterator<String> keys = jo.keys(); keys.hasNext();) {
                String sec = keys.next();
                if (sec.startsWith("B02N")) {
                    JSONObject t = null;
                    try {
                        // A key whose value is not a JSON object leaves t null and produces no
                        // record.
                        t = jo.getJSONObject(sec);
                    } catch (JSONException e) {
                    }
                    // The first five characters are dropped only from longer keys, e.g. B02N_x
                    // becomes x while B02N stays B02N.
                    if (sec.length() > 5) {
                        sec = sec.substring(5);
                    }
                    if (t != null) {
                        // gc_304 不需要解析, 标记为忽略
                        String content = t.optString("content");
                        if (content != null && content.equals("gc_304")) {
                            OnlineConfig ignoredConfig = new OnlineConfig();
                            ignoredConfig.setGroupName(sec);
                            ignoredConfig.markIgnored();
                            configs.add(ignoredConfig);
                            continue;
                        }
                        JSONObject v = null;
                        try {
                            // If content is not a JSON object, v stays null and the key produces
                            // no record.
                            v = t.getJSONObject("content");
                        } catch (JSONException e) {
                        }
                        // A missing or unreadable t leaves the timestamp at 0.
                        long time = 0;
                        try {
                            if (t.has("t")) {
                                time = t.getLong("t");
                            }
                        } catch (JSONException e) {
                        }

                        if (v != null) {
                            Map<String, String> config = new HashMap<String, String>();
                            try {
                                Iterator<String> i = v.keys();
                                while (i.hasNext()) {
                                    String k = i.next();
                                    // A JSONException partway through keeps the pairs already
                                    // read, and a record is still built from them.
                                    String val = v.getString(k);
                                    if (k != null && val != null) config.put(k, val);
                                }
                            } catch (JSONException e) {
                            }

                            OnlineConfig config1 = createConfig(sec, config, time);
                            configs.add(config1);
                        }
                    }
                }
            }
            return configs;
        }
        return null;
    }

}
