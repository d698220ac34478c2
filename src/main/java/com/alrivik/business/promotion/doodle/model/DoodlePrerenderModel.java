/*
 * Holds the first entry of the "cms_quark_doodle_prerender" multi-data config in a lazily built
 * singleton. The first getPrerenderData call reads the config and registers for updates. Later
 * change notifications replace the held entry.
 */
package com.alrivik.business.promotion.doodle.model;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public class DoodlePrerenderModel implements MultiDataConfigListener<DoodlePrerenderData> {

    public static DoodlePrerenderModel getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        static DoodlePrerenderModel instance = new DoodlePrerenderModel();
    }

    private DoodlePrerenderData prerenderData;
    /**
     * Guards the one-time fetch and listener registration, and is set only inside the synchronized
     * block.
     */
    private boolean initialized = false;

    /**
     * Keeps only the first list element; a null config, a null list or an empty list clears the
     * held data to null.
     */
    private void applyData(CMSMultiData<DoodlePrerenderData> multiData) {
        List<DoodlePrerenderData> infoList = multiData != null ? multiData.getBizDataList() : null;
        if (infoList == null || infoList.isEmpty()) {
            prerenderData = null;
            return;
        }
        prerenderData = infoList.get(0);
    }

    public DoodlePrerenderData getPrerenderData() {
        synchronized (this) {
            if (!initialized) {
                CMSMultiData<DoodlePrerenderData> multiData =
                        CMSService.getInstance().getMultiDataConfig(
                                "cms_quark_doodle_prerender",
                                DoodlePrerenderData.class);
                applyData(multiData);

                CMSService.getInstance().addMultiDataConfigListener(
                        "cms_quark_doodle_prerender",
                        false,
                        this
                        );

                initialized = true;
            }
        }
        return prerenderData;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<DoodlePrerenderData> multiData, boolean b) {
        // Hands the apply step to ThreadManager.r instead of running it inside the callback.
        ThreadManager.r(0, () -> applyData(multiData));
    }
}
