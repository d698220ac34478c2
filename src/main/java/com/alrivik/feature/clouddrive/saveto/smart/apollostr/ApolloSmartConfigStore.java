/*
 * Reads the media condition algo entries from the CMS data config key cms_media_condition_algo and
 * picks one of them for callers. Each public getter first calls loadItems, which parses the list
 * only while it is empty and picks selectedItem only while that is still null, so normally the
 * first call does the work and later calls reuse it. The pick is the first realtime entry when the
 * global option ro.global.feature.control_cmd is enabled, falling back to the first non-realtime
 * entry. All four getters read that one pick through the shared instance in
 * ApolloSmartConfigHolder.
 */
package com.alrivik.feature.clouddrive.saveto.smart.apollostr;

import com.uc.sdk.cms.CMSService;

import collectionutil.CollectionUtils;
import stringutil.StringHelper;
import app.video.VideoUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApolloSmartConfigStore {
    /**
     * Parsed entries in config order; an entry whose algo_script is blank is never added, so every
     * element has a non-blank script.
     */
    private final List<SmartAlgoItem> items;
    /**
     * Cached pick from items; it stays null when no entry matches, so each later getter tries the
     * selection again.
     */
    private SmartAlgoItem selectedItem;

    ApolloSmartConfigStore(ApolloSmartTag tag) {
        this.items = new ArrayList();
    }

    /**
     * Lazy holder: INSTANCE is built on first use of this class, under the JVM's
     * class-initialization guarantee.
     */
    static final class ApolloSmartConfigHolder {
        private static final ApolloSmartConfigStore INSTANCE = new ApolloSmartConfigStore(null);

        static ApolloSmartConfigStore getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Returns the first entry whose needRealtime equals the flag, or null for an empty list or no
     * match; with items [rt=false, rt=true], findItem(true) returns the second.
     */
    private SmartAlgoItem findItem(boolean realtime) {
        if (CollectionUtils.isEmpty(this.items)) {
            return null;
        }
        for (SmartAlgoItem smartAlgoItem : this.items) {
            if (smartAlgoItem.needRealtime == realtime) {
                return smartAlgoItem;
            }
        }
        return null;
    }

    private void loadItems() {
        // Parsing runs only while the list is empty, so a config that yields no usable entry is
        // fetched again on every call.
        if (CollectionUtils.isEmpty(this.items)) {
            String dataConfigJson = CMSService.getInstance().getDataConfigJson("cms_media_condition_algo");
            if (StringHelper.isNotBlank(dataConfigJson)) {
                try {
                    // A malformed document throws here and the catch below drops the error;
                    // entries added before a failure stay in the list.
                    JSONArray itemArray = new JSONObject(dataConfigJson).optJSONArray("items");
                    if (itemArray != null && itemArray.length() > 0) {
                        for (int i = 0; i < itemArray.length(); i++) {
                            JSONObject itemObject = itemArray.optJSONObject(i);
                            String script = itemObject.optString("algo_script");
                            if (StringHelper.isNotBlank(script)) {
                                SmartAlgoItem smartAlgoItem = new SmartAlgoItem();
                                smartAlgoItem.script = script;
                                smartAlgoItem.blackHosts = itemObject.optString("black_hosts");
                                // Only the integer 1 counts as realtime; a missing key gives
                                // optInt's default 0 and so false.
                                smartAlgoItem.needRealtime = itemObject.optInt("need_realtime") == 1;
                                // Keeps the whole entry as text; getAlgoJson returns it unchanged.
                                smartAlgoItem.rawJson = itemObject.toString();
                                this.items.add(smartAlgoItem);
                            }
                        }
                    }
                } catch (Throwable ignore) {
                }
            }
        }
        if (this.selectedItem == null) {
            SmartAlgoItem selected = null;
            // With the option on, a realtime entry wins; if there is none, the next step falls
            // back to a non-realtime one.
            if (VideoUtil.isGlobalOptionEnabled("ro.global.feature.control_cmd")) {
                selected = findItem(true);
            }
            if (selected == null) {
                selected = findItem(false);
            }
            this.selectedItem = selected;
        }
    }

    /**
     * Returns the selected entry's script, or null when no entry was usable; getBlackHosts and
     * getAlgoJson follow the same pattern for their fields.
     */
    public String getAlgoScript() {
        loadItems();
        SmartAlgoItem smartAlgoItem = this.selectedItem;
        if (smartAlgoItem != null) {
            return smartAlgoItem.script;
        }
        return null;
    }

    public String getBlackHosts() {
        loadItems();
        SmartAlgoItem smartAlgoItem = this.selectedItem;
        if (smartAlgoItem != null) {
            return smartAlgoItem.blackHosts;
        }
        return null;
    }

    public String getAlgoJson() {
        loadItems();
        SmartAlgoItem smartAlgoItem = this.selectedItem;
        if (smartAlgoItem != null) {
            return smartAlgoItem.rawJson;
        }
        return null;
    }

    public boolean isNeedRealtime() {
        loadItems();
        SmartAlgoItem smartAlgoItem = this.selectedItem;
        // False when nothing is selected, so a missing config reads the same as a non-realtime
        // one.
        return smartAlgoItem != null && smartAlgoItem.needRealtime;
    }
}
