/*
 * Keeps a singleton list of page rules loaded from the cms_quick_read_config CMS config; the rules
 * say which pages get injected CSS or script content. init queues a first load and registers for
 * config changes, both only once. loadConfig and onMultiDataChanged take the first data entry and,
 * unless a parse is flagged as running, hand a parse of its rule file to ThreadManager. Each
 * object in that JSON array file becomes an AutoExpandRule appended to rules, and findRule returns
 * the first rule that matches a URL.
 */
package com.alrivik.feature.webwindow.nezha.plugin.model;

import android.text.TextUtils;
import android.util.Log;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.webwindow.nezha.plugin.data.AutoExpandAllTextData;

import script.AppStateJsonProvider;
import codec.PackDecoder;
import file.detect.ByteReader;
import app.util5.StringUtils2;
import urlutil.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 是否当前页面展开整篇
 */
public class AutoExpandAllTextModel implements MultiDataConfigListener<AutoExpandAllTextData> {

    private AutoExpandAllTextModel() {
        // The list is synchronized, and findRule also locks it while iterating, as iteration over
        // a synchronized list requires.
        rules = Collections.synchronizedList(new ArrayList<AutoExpandRule>());
    }

    private static class SingletonHolder {
        static AutoExpandAllTextModel instance = new AutoExpandAllTextModel();
    }

    public static AutoExpandAllTextModel getInstance() {
        return SingletonHolder.instance;
    }

    private final List<AutoExpandRule> rules;

    private AutoExpandAllTextData currentData;

    /**
     * volatile so that the flag written inside a queued task is visible to other threads reading
     * it.
     */
    private volatile boolean loading = false;

    private boolean listenerRegistered = false;

    public void init() {
        // Locking the instance keeps registration to one time even when init is called from
        // several threads.
        synchronized (this) {
            if (!listenerRegistered) {
                ThreadManager.post(1, () -> loadConfig(this));
                CMSService.getInstance().addMultiDataConfigListener("cms_quick_read_config", true, this);
                listenerRegistered = true;
            }
        }
    }

    public static void loadConfig(AutoExpandAllTextModel model) {
        CMSMultiData<AutoExpandAllTextData> pelreToData = CMSService.getInstance().getMultiDataConfig("cms_quick_read_config", AutoExpandAllTextData.class);
        if (pelreToData != null && pelreToData.getBizDataList() != null && pelreToData.getBizDataList().size() > 0) {
            // Only the first entry of the data list is used; any later entries are ignored.
            model.currentData = pelreToData.getBizDataList().get(0);
            if (null == model.currentData) {
                Log.e("AutoExpandAllTextCMS", "loadAutoExpandAllTextData data is null");
                return;
            }
            if (!model.loading) {
                ThreadManager.l(3, new Runnable() {
                    @Override
                    public void run() {
                        model.loading = true;
                        parseRulePack(model, model.currentData, pelreToData);
                        model.loading = false;
                    }
                });
            }
        }
    }

    static void parseRulePack(AutoExpandAllTextModel model, final AutoExpandAllTextData data, final CMSMultiData<AutoExpandAllTextData> autoExpandAllTextData) {
        if (data == null || TextUtils.isEmpty(data.txtFile)) {
            Log.e("AutoExpandAllTextCMS", "parsePackData: error data is null or fileName is null");
            return;
        }
        File txtFile = new File(autoExpandAllTextData.getTorleNiaSavePath() + File.separator + data.txtFile);
        if (!txtFile.exists()) {
            Log.e("AutoExpandAllTextCMS", "file is not exist:" + autoExpandAllTextData.getTorleNiaSavePath() + File.separator + data.txtFile);
            return;
        }
        byte[] bytes = null;
        String text = null;
        try {
            bytes = ByteReader.readBytes(txtFile);
            // encoded chooses between decoding the bytes with PackDecoder and reading them as text
            // in the platform default charset. A null byte array with encoded off gives an empty
            // string, which the check below rejects.
            if (data.encoded) {
                text = PackDecoder.decode("", bytes, "");
            } else if (bytes != null) {
                text = new String(bytes);
            } else {
                text = "";
            }
        } catch (Exception e) {
            Log.e("AutoExpandAllTextCMS", "load File error:" + e.toString());
        }
        // This also covers a null text left by an exception during reading or decoding.
        if (StringUtils2.isEmpty(text)) {
            Log.e("AutoExpandAllTextCMS", "parse data is empty");
            return;
        }

        try {
            // Expects a top-level array of objects with host, urls and inject arrays. Elements
            // that are not objects are skipped, and a JSONException stops the loop but keeps the
            // rules already added.
            JSONArray jsonArray = new JSONArray(text);
            int length = jsonArray.length();
            for (int index = 0; index < length; index++) {
                JSONObject jsonObject = jsonArray.optJSONObject(index);
                if (jsonObject == null) {
                    continue;
                }
                AutoExpandRule rule = model.parseRule(jsonObject);
                model.rules.add(rule);
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Returns a rule with every list empty when there is no inject array. A non-object inject
     * element throws JSONException, which ends parsing of the whole file in parseRulePack.
     */
    @NotNull
    private AutoExpandRule parseRule(JSONObject rule_json) throws JSONException {
        AutoExpandRule rule = new AutoExpandRule();
        JSONArray injectJsonArray = rule_json.optJSONArray("inject");
        if (injectJsonArray == null) {
            return rule;
        }

        int injectArrayLength = injectJsonArray.length();
        for (int injectArrayIndex = 0; injectArrayIndex < injectArrayLength; ++injectArrayIndex) {
            JSONObject userInjectItemJson = injectJsonArray.getJSONObject(injectArrayIndex);
            InjectItem inject_item = new InjectItem();
            fillInjectItem(userInjectItemJson, inject_item, "css");
            fillInjectItem(userInjectItemJson, inject_item, "");
            rule.items.add(inject_item);
            addStrings(rule.hosts, rule_json, "host");
            addStrings(rule.urls, rule_json, "urls");
            rule.rawItems.add(userInjectItemJson);
        }
        return rule;
    }

    /**
     * Leaves the item untouched when the key is missing or blank. Otherwise it copies time,
     * records the key as type and stores the content escaped by AppStateJsonProvider.
     */
    private void fillInjectItem(JSONObject userInjectItemJson, InjectItem item, String key) {
        if (TextUtils.isEmpty(userInjectItemJson.optString(key))) {
            return;
        }
        item.time = userInjectItemJson.optString("time");
        item.type = key;
        item.content = userInjectItemJson.optString(key);
        if (!TextUtils.isEmpty(item.content)) {
            item.content = AppStateJsonProvider.escape(item.content);
        }
    }

    /**
     * A null object or a missing array adds nothing. Elements that getString rejects are skipped
     * one at a time instead of ending the list.
     */
    private static void addStrings(List<String> list, JSONObject jsonObject, String key) {
        JSONArray jsonArray = null == jsonObject ? null : jsonObject.optJSONArray(key);
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                list.add(jsonArray.getString(i));
            } catch (JSONException e) {

            }
        }
    }

    public String getJs() {
        // Returns an empty string until a config entry has been loaded.
        return currentData == null ? "" : currentData.js;
    }

    /**
     * Checks rules in insertion order and returns the first match: an exact match on the URL's
     * host, or any urls pattern that matches the URL. Returns null when no rule matches.
     */
    public AutoExpandRule findRule(String url) {
        if (rules != null && rules.size() > 0) {
            synchronized (rules) {
                for (AutoExpandRule r : rules) {
                    String host = UrlUtils.getHost(url);
                    if (r != null && (r.hosts.contains(host) || MatchItem(r.urls, url))) {
                        return r;
                    }
                }
            }
        }

        return null;
    }

    private static boolean MatchItem(List<String> rules, String url) {
        for (String item : rules) {
            if ((StringUtils2.isEmpty(url) == false) && (StringUtils2.isEmpty(item) == false)) {
                try {
                    if (Pattern.matches(item, url)) {
                        return true;
                    }
                } catch (Exception e) {

                }
            }
        }
        return false;
    }

    /**
     * Same flow as loadConfig, run when the CMS reports a changed config. currentData is replaced
     * before the parse check, so getJs returns the new entry's script at once.
     */
    @Override
    public void onMultiDataChanged(String name, CMSMultiData<AutoExpandAllTextData> pelreToData, boolean forceUpdate) {
        if(pelreToData != null && pelreToData.getBizDataList() != null && pelreToData.getBizDataList().size() > 0) {
            currentData = pelreToData.getBizDataList().get(0);
            if (null == currentData) {
                Log.e("AutoExpandAllTextCMS", "loadAutoExpandAllTextData data is null");
                return;
            }
            if (!loading) {
                ThreadManager.l(3, new Runnable() {
                    @Override
                    public void run() {
                        loading = true;
                        parseRulePack(AutoExpandAllTextModel.this, currentData, pelreToData);
                        loading = false;
                    }
                });
            }
        }
    }

    /**
     * Holds one parsed rule: its inject items, the raw JSON of each item, and the host and
     * URL-pattern lists that findRule checks.
     */
    public static class AutoExpandRule {
        public List<InjectItem> items = new ArrayList<>();
        public List<JSONObject> rawItems = new ArrayList<>();
        public List<String> hosts = new ArrayList<>();
        public List<String> urls = new ArrayList<>();
    }

    /**
     * type holds the JSON key the content came from, and time is copied as it stands from the
     * entry's time field.
     */
    public static class InjectItem {
        public String time;
        public String type;
        public String content;
    }
}
