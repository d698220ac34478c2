/*
 * Applies CMS updates of the prefetch configuration to the shared object from ParsPrefetchHolder,
 * copying the switch and the item list from the first record.
 */
package com.alrivik.feature.bandwidth.pars;

import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;

import collection.CollectionUtils;

class PrefetchConfigListener implements DataConfigListener<ParsPrefetchItems> {
    @Override
    public void onDataChanged(String key, CMSData<ParsPrefetchItems> cmsData, boolean isOnline) {
        // Any exception is caught and dropped; a null cmsData or a null or empty record list
        // throws at get(0) before anything is changed, so the current settings stay.
        try {
            ParsPrefetchItems newItem = cmsData.getBizDataList().get(0);
            ParsPrefetchHolder.getItems().isPrefetchEnable = newItem.isPrefetchEnable;
            ParsPrefetchHolder.getItems().items.clear();
            if (!CollectionUtils.isEmpty(cmsData.getBizDataList())) {
                ParsPrefetchHolder.getItems().items.addAll(cmsData.getBizDataList().get(0).items);
            }
        } catch (Exception e){
            // 忽略异常
        }
    }
}
