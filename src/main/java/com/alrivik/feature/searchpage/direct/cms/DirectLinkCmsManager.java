package com.alrivik.feature.searchpage.direct.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

/**
 * Holds the search page's direct-link CMS data ("cms_search_direct_link_new_1000"): InitSearchPageBoostTask
 * registers it for changes and loads the cached data ahead of the search page. The items' fields
 * are read by nothing in the tree, so they are kept as the CMS delivers them.
 */
public class DirectLinkCmsManager implements MultiDataConfigListener<BaseCMSBizData> {

    private static final String CMS_KEY = "cms_search_direct_link_new_1000";
    private static final DirectLinkCmsManager INSTANCE = new DirectLinkCmsManager();

    private volatile CMSMultiData<BaseCMSBizData> data;

    private DirectLinkCmsManager() {
    }

    public static DirectLinkCmsManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void onMultiDataChanged(String resCode, CMSMultiData<BaseCMSBizData> multiData, boolean removed) {
        data = removed ? null : multiData;
    }

    /** Takes the cached data when no change has delivered any yet. */
    public static void loadData(DirectLinkCmsManager manager) {
        synchronized (manager) {
            if (manager.data == null) {
                manager.data = CMSService.getInstance().getMultiDataConfig(CMS_KEY, BaseCMSBizData.class);
            }
        }
    }
}
