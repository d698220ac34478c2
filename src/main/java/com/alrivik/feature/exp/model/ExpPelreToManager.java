/*
 * Loads the cms_experience_config data once on demand and keeps it current through a CMS change
 * listener. applyCmsData takes only the first record of the list, keeps its experiment switch, and
 * rebuilds a map from biz name to parser, wrapping ai_search in AISearchExpData and storing other
 * records as raw ExpBizData. getBizConfigByName does not trigger loading, so it returns null until
 * ensureLoaded or isExpSwitchOn has run.
 */
package com.alrivik.feature.exp.model;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.alrivik.feature.exp.aisearch.AISearchExpData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ExpPelreToManager implements DataConfigListener<ExpCmsData> {

    /**
     * Guarded by the instance lock; both writes and reads go through synchronized methods.
     */
    private Map<String, ExpConfigParser> bizConfigMap = new HashMap<>();
    private ExpCmsData expCmsData;

    AtomicBoolean initialized = new AtomicBoolean(false);

    private synchronized void applyCmsData(CMSData<ExpCmsData> cmsData) {
        if (cmsData != null) {
            cmsData.getBizDataList().size();
        }
        // An empty or absent list clears both the record and the map, so lookups then return null
        // and the switch reads false.
        if (cmsData == null || cmsData.getBizDataList().isEmpty()) {
            this.expCmsData = null;
            bizConfigMap.clear();
        } else {
            bizConfigMap.clear();
            this.expCmsData = cmsData.getBizDataList().get(0);
            List<ExpBizData> expBizData = this.expCmsData.expBizData;

            if (expBizData != null && !expBizData.isEmpty()) {
                for (ExpBizData bizData : expBizData) {
                    String bizName = bizData.bizName;
                    ExpConfigParser expConfigData = bizData;
                    // A null biz_name is switched on as an empty name and kept under a null key.
                    switch (bizName == null ? "" : bizName) {

                        case "ai_search":
                            expConfigData = new AISearchExpData(bizData);
                            break;
                        default:
                    }
                    // If two records share a name, the later one replaces the earlier in the map.
                    bizConfigMap.put(bizName, expConfigData);

                }

            }
        }
    }

    public synchronized ExpConfigParser getBizConfigByName(String bizName) {
        return bizConfigMap.get(bizName);
    }

    /**
     * Reads expCmsData outside the lock after ensureLoaded returns.
     */
    public boolean isExpSwitchOn() {
        ensureLoaded();
        if (expCmsData == null) {
            return false;
        }
        return expCmsData.expSwitch;
    }

    public synchronized void ensureLoaded() {
        // getAndSet makes only the first caller load; the lock holds concurrent callers until the
        // data is applied.
        if (!initialized.getAndSet(true)) {
            CMSData cms = CMSService.getInstance().getDataConfig("cms_experience_config", ExpCmsData.class);
            // After the first load, the listener routes every later CMS update through
            // onDataChanged, which replaces the whole state.
            CMSService.getInstance().addDataConfigListener("cms_experience_config", ExpCmsData.class, false, this);
            applyCmsData(cms);
        }
    }

    @Override
    public void onDataChanged(final String configName, final CMSData<ExpCmsData> data, final boolean isIncremental) {
        applyCmsData(data);
    }
}
