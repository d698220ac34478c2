/*
 * Supplies the AI image expand and enhance entry from the config
 * "search_page_ai_image_gen_expand", falling back to one built-in entry when that config is empty.
 * Each getExpandItem call rereads the config under a lock and registers this singleton as a
 * listener. On later pushes, onMultiDataChanged replaces the shared static list.
 */
package com.alrivik.feature.searchpage.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.ArrayList;
import java.util.List;

public class MellaZoExpandConfigManager implements MultiDataConfigListener<MellaZoCmsGenExpandData> {

    /**
     * Static and shared by every caller; it holds either the config's business list or the single
     * default entry.
     */
    private static List<MellaZoCmsGenExpandData> expandItems = new ArrayList<>();

    private MellaZoExpandConfigManager() {
    }

    private static class InstanceHolder {
        static MellaZoExpandConfigManager INSTANCE = new MellaZoExpandConfigManager();
    }

    public static MellaZoExpandConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Clears the list and refills it in place with one default entry, so the next getExpandItem
     * returns that entry.
     */
    private void fillDefaultExpandItems() {
        if (expandItems == null) {
            expandItems = new ArrayList<>();
        }
        expandItems.clear();
        MellaZoCmsGenExpandData expandData = new MellaZoCmsGenExpandData();
        expandData.ai_expand_index = 1;
        expandData.ai_expand_icon = "https://gw.cdn.example/imgextra/i4/O1CN01mAbDWw1TRdHYLRvox_!!6000000002379-2-tps-72-72.png";
        expandData.ai_expand_id = "mellaZoExpand";
        expandData.ai_expand_title = "AI扩图";
        expandData.ai_high_defination_index = 1;
        expandData.ai_high_defination_icon_dark = "https://gw.cdn.example/imgextra/i4/O1CN01Lu5Nrp1axsTdP0Gan_!!6000000003397-2-tps-72-72.png";
        expandData.ai_high_defination_id = "mellaZoEnhance";
        expandData.ai_high_defination_titile = "变高清";
        expandItems.add(expandData);
    }

    public MellaZoCmsGenExpandData getExpandItem() {
        synchronized (this) {
            CMSData data = CMSService.getInstance().getMultiDataConfig("search_page_ai_image_gen_expand", MellaZoCmsGenExpandData.class);
            if (data == null || data.getBizDataList() == null || data.getBizDataList().isEmpty()) {
                fillDefaultExpandItems();
            } else {
                expandItems = data.getBizDataList();
            }
            CMSService.getInstance().addMultiDataConfigListener("search_page_ai_image_gen_expand", MellaZoCmsGenExpandData.class, false, this);
        }
        // Only the first entry is used; null comes back only when the list is empty.
        return expandItems.isEmpty() ? null : expandItems.get(0);
    }

    @Override
    public void onMultiDataChanged(String bizId, CMSMultiData<MellaZoCmsGenExpandData> multiData, boolean fromCache) {
        // Unlike AiVideoConfigManager, an empty push resets the list to the default entry instead
        // of keeping the previous data.
        if (multiData == null || multiData.getBizDataList() == null || multiData.getBizDataList().isEmpty()) {
            fillDefaultExpandItems();
        } else {
            expandItems = multiData.getBizDataList();
        }
    }
}
