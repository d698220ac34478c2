/*
 * Delivers the cloud-drive toolbar tip config to a UI callback, suppressing it once the tip has
 * been marked shown for the current config id. CMS data arrives in two ways: a listener pushes it
 * when the config changes, and fetchData and saveTipsState pull it on demand. Both paths run
 * extractBizData, which merges the persisted shown state. They then run dispatchResult, which
 * moves delivery onto the UI thread. The shown state lives in CmsAdditionalStore and is keyed by
 * the config's unique id, so a new config id resets it.
 */
package com.alrivik.feature.toolbar;

import android.text.TextUtils;

import cms.toolbar.CmsAdditionalStore;
import cms.toolbar.CmsCallbackRunnable;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.alrivik.services.cms.CmsUtils;
import com.ucweb.common.util.thread.ThreadManager;

public class HomeCloudDriveToolBarManager {

    private static class InstanceHolder {
        private static HomeCloudDriveToolBarManager INSTANCE = new HomeCloudDriveToolBarManager();
    }

    public static HomeCloudDriveToolBarManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CmsUtils.CmsCallback<HomeCloudDriveToolBarCmsData> resultCallback;

    /**
     * Registration happens once, when the singleton is first created; pushes that arrive before
     * setCallback is called are dropped because resultCallback is still null.
     */
    HomeCloudDriveToolBarManager() {
        CMSService.getInstance().addDataConfigListener(
                CMS_KEY,
                false,
                new CmsDataListener());
    }

    public void setCallback(CmsUtils.CmsCallback<HomeCloudDriveToolBarCmsData> callback) {
        resultCallback = callback;
    }

    public static final String CMS_KEY = "cms_home_toolbar_bluedot_clouddrive";
    /**
     * Holds the same string as CMS_KEY; it serves as the inner key under CMS_KEY in the additional
     * store.
     */
    private static final String CMS_KEY_ADDITION = "cms_home_toolbar_bluedot_clouddrive";

    private class CmsDataListener implements DataConfigListener<HomeCloudDriveToolBarCmsData> {
        @Override
        public void onDataChanged(String uniqueID, CMSData<HomeCloudDriveToolBarCmsData> data, boolean flag) {
            // Pushed updates always go to the registered callback, and never to a callback passed
            // to fetchData.
            HomeCloudDriveToolBarCmsData cmsData = extractBizData(data);
            dispatchResult(cmsData, resultCallback);
        }
    }


    /**
     * 保存提示的展示状态, 并重新分发数据
     */
    public static void saveTipsState(HomeCloudDriveToolBarManager manager, HomeCloudDriveToolBarCmsData bizData) {
        // Persists the caller's flag together with the config id, so that later reads apply it
        // only while that id is still current.
        HomeCloudDriveToolBarCmsData.Addition addition = new HomeCloudDriveToolBarCmsData.Addition();
        addition.hasShowTips = bizData.hasShowTips;
        addition.mCmsUniqueId = bizData.mCmsUniqueId;
        CmsAdditionalStore.putAdditional(
                CMS_KEY,
                CMS_KEY_ADDITION,
                addition
        );
        // Re-reading after the save means that if the flag was true and the id matches,
        // extractBizData returns null and the registered callback is told to hide the tip.
        CMSData<HomeCloudDriveToolBarCmsData> data = CMSService.getInstance().getDataConfig(CMS_KEY, HomeCloudDriveToolBarCmsData.class);
        HomeCloudDriveToolBarCmsData cmsData2 = manager.extractBizData(data);
        manager.dispatchResult(cmsData2, manager.resultCallback);
    }

    /**
     * Sends the result to the given callback, not to the registered one; a null callback makes
     * this a no-op.
     */
    public static void fetchData(HomeCloudDriveToolBarManager manager, CmsUtils.CmsCallback callback) {
        CMSData<HomeCloudDriveToolBarCmsData> data = CMSService.getInstance().getDataConfig(CMS_KEY, HomeCloudDriveToolBarCmsData.class);
        HomeCloudDriveToolBarCmsData cmsData = manager.extractBizData(data);
        manager.dispatchResult(cmsData, callback);
    }

    /**
     * Returns the first biz item only when its tip should still show, and returns null when there
     * is no data or the tip was already shown.
     */
    private HomeCloudDriveToolBarCmsData extractBizData(CMSData<HomeCloudDriveToolBarCmsData> cmsData) {
        if (cmsData != null && cmsData.getBizDataList() != null && cmsData.getBizDataList().size() != 0) {
            HomeCloudDriveToolBarCmsData cmsData2 = cmsData.getBizDataList().get(0);
            cmsData2.mCmsUniqueId = cmsData.getUniqueIdentifier();
            HomeCloudDriveToolBarCmsData.Addition addition = CmsAdditionalStore.getAdditional(CMS_KEY, CMS_KEY_ADDITION, HomeCloudDriveToolBarCmsData.Addition.class);
            if (addition != null) {
                // For example, if the stored id is "A" and the config id is "A", the saved flag
                // applies; if the config id becomes "B", the stored record is cleared and the tip
                // can show again.
                if (TextUtils.equals(addition.mCmsUniqueId, cmsData2.mCmsUniqueId)) {
                    cmsData2.hasShowTips = addition.hasShowTips;
                }else {
                    CmsAdditionalStore.putAdditional(CMS_KEY, CMS_KEY_ADDITION, null);
                }
            }
            if (cmsData2.hasShowTips) {
                return null;
            }
            return cmsData2;
        }
        return null;
    }

    private void dispatchResult(HomeCloudDriveToolBarCmsData cmsData, CmsUtils.CmsCallback<HomeCloudDriveToolBarCmsData> callback) {
        if (callback == null) {
            return;
        }
        // On the UI thread the callback runs synchronously with code 0; otherwise it is posted, so
        // the caller returns before the callback runs.
        if (ThreadManager.isUiThread()) {
            callback.onResult(0, cmsData);
        } else {
            ThreadManager.postUiThread(2, new CmsCallbackRunnable(callback, cmsData));
        }
    }
}
