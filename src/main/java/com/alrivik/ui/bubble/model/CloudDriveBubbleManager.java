/*
 * Holds the cloud-drive bubble config from CMS as a lazily loaded singleton. The first
 * getFirstBubbleData call reads the config list and registers for updates, both under a lock.
 * Later updates replace the list only when they are non-empty, and callers get its first entry or
 * null.
 */
package com.alrivik.ui.bubble.model;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.List;

public class CloudDriveBubbleManager implements MultiDataConfigListener<CmsCloudDriveData> {
    private List<CmsCloudDriveData> cloudDataList;
    private boolean loaded = false;

    CloudDriveBubbleManager(ManagerCtorTag tag) {
    }

    private static class InstanceHolder {
        static CloudDriveBubbleManager instance = new CloudDriveBubbleManager(null);
    }

    public static CloudDriveBubbleManager getInstance() {
        return InstanceHolder.instance;
    }

    public CmsCloudDriveData getFirstBubbleData() {
        synchronized (this) {
            // The loaded flag makes the initial read and the listener registration happen once.
            if (!loaded) {
                CMSData<CmsCloudDriveData> cloudData = CMSService.getInstance().getMultiDataConfig("cms_homepage_bubble_config", CmsCloudDriveData.class);
                if (cloudData != null && cloudData.getBizDataList() != null && !cloudData.getBizDataList().isEmpty()) {
                    cloudDataList = cloudData.getBizDataList();
                }
                //监听CMS动态更新数据
                CMSService.getInstance().addMultiDataConfigListener("cms_homepage_bubble_config", true, this);
                loaded = true;
            }
        }
        // Reading the field once keeps the null check and the get on the same list, even if
        // onMultiDataChanged swaps it in between.
        List<CmsCloudDriveData> dataList = cloudDataList;
        return dataList != null ? dataList.get(0) : null;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<CmsCloudDriveData> data, boolean isLoadedFromDisk) {
        // A null or empty update keeps the previous list.
        if (data == null || data.getBizDataList() == null || data.getBizDataList().isEmpty()) {
            return;
        }
        cloudDataList = data.getBizDataList();
    }

}
