/*
 * Developer helpers that add, disable or refresh sample ad-block rules for the three fixed hosts
 * test1, test2 and test3. The add methods build one JSON rule document and store it through
 * AdBlockRuleModel.setHostRule. The disable and refresh methods call queryAllRules and act in its
 * callback on every record whose host matches. Refresh rewrites each matching record's content
 * with an updateTime field.
 */
package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.sync4.SyncRecord;
import app.context2.AppContextHolder;
import collectionutil.CollectionUtils;
import com.alrivik.feature.adblock.MarkAdDataSourceManager;
import com.alrivik.feature.webwindow.manualadfilter.AdBlockRuleModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuaraVexConfigFactory {

    public static void disableTest3Rules() {
        String host = "test3";
        disableHostRules(host);
    }

    public static void disableTest2Rules() {
        String host = "test2";
        disableHostRules(host);
    }

    public static void refreshTest3Rules() {
        String host = "test3";
        refreshHostRules(host);
    }

    public static void refreshTest2Rules() {
        String host = "test2";
        refreshHostRules(host);
    }

    public static void addTest3Rules() {
        String host = "test3";
        saveDefaultRules(host);
    }

    public static void addTest2Rules() {
        String host = "test2";
        saveDefaultRules(host);
    }

    public static void disableTest1Rules() {
        String host = "test1";
        disableHostRules(host);
    }

    public static void refreshTest1Rules() {
        String host = "test1";
        refreshHostRules(host);
    }

    public static void addTest1Rules() {
        String host = "test1";
        saveDefaultRules(host);
    }

    // 为指定 host 写入一条包含示例 css / xpath 规则的测试数据
    private static void saveDefaultRules(String host) {
        // An empty host returns at once, so nothing is stored.
        if (TextUtils.isEmpty(host)) {
            return;
        }

        // The document holds host, origin, firstCreateTime and two arrays, css_rules and xp_rules,
        // each with one rule that has ruleText, hitCounter, createTime and lastHitTime.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("host", host);
            jsonObject.put("origin", host);
            jsonObject.put("firstCreateTime", 123456789L);
            JSONArray css_rules = new JSONArray();
            JSONObject cssObj = new JSONObject();
            cssObj.put("ruleText", "");
            cssObj.put("hitCounter", 0);
            cssObj.put("createTime", 123456789L);
            cssObj.put("lastHitTime", 123456789L);
            css_rules.put(cssObj);
            jsonObject.put("css_rules", css_rules);
            JSONArray xp_rules = new JSONArray();
            JSONObject xpObj = new JSONObject();
            // The XPath points at the first ins element inside the second div of the body.
            xpObj.put("ruleText", "/html[1]/body[1]/div[2]/ins[1]");
            xpObj.put("hitCounter", 0);
            xpObj.put("createTime", 123456789L);
            xpObj.put("lastHitTime", 123456789L);
            xp_rules.put(xpObj);
            jsonObject.put("xp_rules", xp_rules);
            // Stores the document under this host; if any put throws JSONException, the empty
            // catch means nothing is stored.
            AdBlockRuleModel.getInstance().setHostRule(AppContextHolder.getContext(), host, jsonObject.toString());
            jsonObject.toString();
        } catch (JSONException e) {
        }

    }

    /**
     * Disables matching records through MarkAdDataSourceManager and leaves the stored rule content
     * unchanged.
     */
    private static void disableHostRules(final String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        AdBlockRuleModel.getInstance().queryAllRules(AppContextHolder.getContext(), new ValueCallback<List<SyncRecord>>() {
            @Override
            public void onReceiveValue(List<SyncRecord> recordList) {
                // A null or empty record list leaves everything as it is.
                if (!CollectionUtils.isEmpty(recordList)) {
                    for (SyncRecord syncRecord : recordList) {
                        if (TextUtils.equals(host, syncRecord.getHost())) {
                            // Every record with this host is disabled, not only the first.
                            MarkAdDataSourceManager.getInstance().setRecordEnabled(syncRecord, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * There is no empty-host guard here, but the check below skips records with empty hosts, so a
     * null or empty host matches nothing.
     */
    private static void refreshHostRules(final String host) {
        AdBlockRuleModel.getInstance().queryAllRules(AppContextHolder.getContext(), new ValueCallback<List<SyncRecord>>() {
            @Override
            public void onReceiveValue(List<SyncRecord> recordList) {
                if (!CollectionUtils.isEmpty(recordList)) {
                    for (SyncRecord syncRecord : recordList) {
                        if (TextUtils.isEmpty(syncRecord.getHost())) {
                            continue;
                        }
                        if (TextUtils.equals(host, syncRecord.getHost())) {
                            try {
                                long now = System.currentTimeMillis();
                                // Content that does not parse as JSON throws JSONException, and
                                // that record is skipped silently.
                                JSONObject jsonObject = new JSONObject(syncRecord.getContent());
                                JSONObject updateObj = jsonObject;
                                // Adds or overwrites updateTime with the current epoch
                                // milliseconds and keeps all other fields.
                                updateObj.put("updateTime", now);
                                updateObj.toString();
                                // Writes the content back keyed by host, so with several matching
                                // records each one in turn overwrites that host's rule.
                                AdBlockRuleModel.getInstance().setHostRule(AppContextHolder.getContext(), host, updateObj.toString());
                            } catch (JSONException e) {
                            }

                        }
                    }
                }
            }
        });
    }

}
