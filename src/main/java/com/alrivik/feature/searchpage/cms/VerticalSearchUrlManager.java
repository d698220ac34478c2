/*
 * Maps vertical search names to their settings from a CMS config. Each public lookup first calls
 * loadConfig, which reads the config once, keeps its first entry and registers this object for
 * updates. onMultiDataChanged then swaps in the first entry of any non-empty update.
 * getVerticalSearchNames lists the names in config order, and findVerticalSearchData returns the
 * entry for one name.
 */
package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.ArrayList;
import java.util.List;

public class VerticalSearchUrlManager implements MultiDataConfigListener<VerticalSearchUrlCmsData> {

    public static VerticalSearchUrlManager getInstance() {
        return VerticalSearchUrlHolder.instance;
    }

    private static class VerticalSearchUrlHolder {
        static VerticalSearchUrlManager instance = new VerticalSearchUrlManager(null);
    }

    private VerticalSearchUrlCmsData searchUrlData;

    /**
     * Checked inside the synchronized loadConfig and set only after the read and the listener
     * registration, so later calls skip the load.
     */
    private volatile boolean loaded = false;

    VerticalSearchUrlManager(VerticalSearchUrlCtorMarker marker) {

    }

    private synchronized void loadConfig() {
        if (!loaded) {
            CMSData<VerticalSearchUrlCmsData> cmsData = CMSService.getInstance().getMultiDataConfig(
                    "cms_qk_search_feature_config", VerticalSearchUrlCmsData.class);
            if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
                searchUrlData = cmsData.getBizDataList().get(0);
            }
            CMSService.getInstance().addMultiDataConfigListener("cms_qk_search_feature_config",
                    true, this);
            loaded = true;
        }
    }

    /**
     * Always returns a new list, which is empty when no config is loaded. Names keep config order
     * and duplicates are kept.
     */
    public List<String> getVerticalSearchNames() {
        loadConfig();
        List<String> result = new ArrayList<>();
        if (searchUrlData != null){
            List<VerticalSearchUrlCmsData.VerticalSearchData> searchDataList = searchUrlData.verticalSearchDataList;
            if (searchDataList != null && !searchDataList.isEmpty()){
                for ( VerticalSearchUrlCmsData.VerticalSearchData searchData : searchUrlData.verticalSearchDataList){
                    result.add(searchData.name);
                }
            }
        }
        return result;
    }

    public VerticalSearchUrlCmsData.VerticalSearchData findVerticalSearchData(String name){
        loadConfig();
        // An empty or null name, or a missing config, gives null. Otherwise the result is the
        // first entry whose name equals the argument exactly.
        if (!TextUtils.isEmpty(name) && searchUrlData != null){
            List<VerticalSearchUrlCmsData.VerticalSearchData> searchDataList = searchUrlData.verticalSearchDataList;
            if (searchDataList != null && !searchDataList.isEmpty()){
                for ( VerticalSearchUrlCmsData.VerticalSearchData searchData : searchUrlData.verticalSearchDataList){
                    if (TextUtils.equals(searchData.name, name)){
                        return searchData;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<VerticalSearchUrlCmsData> cmsMultiData, boolean isFromNetwork) {
        // An empty update leaves the current data in place.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            this.searchUrlData = cmsMultiData.getBizDataList().get(0);
        }
    }
}
