/*
 * Singleton holding four BlockInfo tallies (scheme blocks, auto-expanded text, ad blocks, risky
 * URL visits), each loaded from its own settings key on first access. Each record method updates
 * the in-memory tally and then posts a task that writes it back as JSON under the same key. The
 * count getters read the in-memory totals.
 */
package com.alrivik.feature.webwindow.smartprotect;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ucweb.common.util.thread.ThreadManager;

import settings.SettingsManager;

public class SmartBlockStore {
    private BlockInfo schemeBlockInfo;
    private BlockInfo autoExpandBlockInfo;
    private BlockInfo adBlockInfo;
    private BlockInfo riskUrlInfo;

    /**
     * The holder class defers construction, and with it the settings reads, to the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static final SmartBlockStore INSTANCE = new SmartBlockStore();

        public static SmartBlockStore getInstance() {
            return INSTANCE;
        }
    }

    public static SmartBlockStore getInstance() {
        return SmartBlockStore.InstanceHolder.getInstance();
    }

    private SmartBlockStore() {
        schemeBlockInfo = loadBlockInfo("key_scheme_block_info");
        autoExpandBlockInfo = loadBlockInfo("key_auto_expand_all_text_info");
        adBlockInfo = loadBlockInfo("key_ad_block_info");
        riskUrlInfo = loadBlockInfo("key_risky_url_access");
    }

    /**
     * A missing or empty string yields a fresh BlockInfo with a null list, which triggerCount
     * fills on first use; otherwise the JSON is parsed with fastjson.
     */
    private BlockInfo loadBlockInfo(String key) {
        String blockInfoStr = SettingsManager.getInstance().getString(key, null);
        if (TextUtils.isEmpty(blockInfoStr)){
            return new BlockInfo();
        }
        return JSON.parseObject(blockInfoStr, BlockInfo.class);
    }

    public int getAutoExpandCount() {
        // Getters return zero for a null tally rather than failing.
        if (autoExpandBlockInfo == null) {
            return 0;
        }
        return autoExpandBlockInfo.getTotalCount();
    }

    public int getAdBlockCount() {
        if (adBlockInfo == null) {
            return 0;
        }
        return adBlockInfo.getTotalCount();
    }

    public int getRiskUrlCount() {
        if (riskUrlInfo == null) {
            return 0;
        }
        return riskUrlInfo.getTotalCount();
    }

    public int getSchemeBlockCount() {
        if (schemeBlockInfo == null) {
            return 0;
        }
        return schemeBlockInfo.getTotalCount();
    }

    /**
     * The in-memory update comes first so the posted write serializes the new count. The key must
     * match the one used in the constructor, or the count is lost on reload.
     */
    public void recordAdBlock(int count) {
        if (adBlockInfo == null) {
            return;
        }
        adBlockInfo.triggerCount(count);
        BlockInfo blockInfo = adBlockInfo;
        ThreadManager.post(0, new SmartBlockModel$1(this, "key_ad_block_info", blockInfo));
    }

    public void recordAutoExpand(int count) {
        if (autoExpandBlockInfo == null) {
            return;
        }
        autoExpandBlockInfo.triggerCount(count);
        BlockInfo blockInfo = autoExpandBlockInfo;
        ThreadManager.post(0, new SmartBlockModel$1(this, "key_auto_expand_all_text_info", blockInfo));
    }

    public void recordSchemeBlock(int count) {
        if (schemeBlockInfo == null) {
            return;
        }

        schemeBlockInfo.triggerCount(count);
        BlockInfo blockInfo = schemeBlockInfo;
        ThreadManager.post(0, new SmartBlockModel$1(this, "key_scheme_block_info", blockInfo));
    }

    public void recordRiskUrl(int count) {
        if (riskUrlInfo == null) {
            return;
        }
        riskUrlInfo.triggerCount(count);
        BlockInfo blockInfo = riskUrlInfo;
        ThreadManager.post(0, new SmartBlockModel$1(this, "key_risky_url_access", blockInfo));
    }
}
