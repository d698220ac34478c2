package com.alrivik.brivanix.MNN.download.cms;

import androidx.annotation.NonNull;

import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;
import com.alrivik.services.cms.CmsUtils;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import app.brivanix.download.ModelConfigRequester;

/**
 * Reads the model configs for the model downloader from the CMS resource below: a lookup finds
 * one model's item, and every change of the resource is handed to the attached manager
 * (syncCmsData), which adds or updates its stored entries.
 */
public class CmsModelLoader implements ModelConfigRequester {
    /** The CMS resource holding the model list (resource code guessed from the downloader's use). */
    public static final String RES_CODE = "cms_mnn_model_config";

    private MNNDownloadManager manager;

    public void attach(MNNDownloadManager manager) {
        this.manager = manager;
        CMSService.getInstance().addMultiDataConfigListener(RES_CODE, CmsNetData.CmsNetItem.class, false,
                new MultiDataConfigListener<CmsNetData.CmsNetItem>() {
                    @Override
                    public void onMultiDataChanged(String resCode, CMSMultiData<CmsNetData.CmsNetItem> data, boolean removed) {
                        MNNDownloadManager target = CmsModelLoader.this.manager;
                        if (target != null && !removed) {
                            target.syncCmsData(CmsNetData.from(data), null);
                        }
                    }
                });
    }

    /**
     * Delivers the model's item with code 0, or code -1 and null when the CMS has none. bUpdate is
     * accepted for the interface; the lookup always reads the CMS's current data.
     */
    @Override
    public void fetchModelConfig(String modelName, boolean bUpdate,
                                 @NonNull CmsUtils.CmsCallback<CmsNetData.CmsNetItem> cmsCallback) {
        CMSMultiData<CmsNetData.CmsNetItem> data =
                CMSService.getInstance().getMultiDataConfig(RES_CODE, CmsNetData.CmsNetItem.class);
        CmsNetData.CmsNetItem item = CmsNetData.from(data).findItem(modelName);
        CmsUtils.dispatchResult(cmsCallback, item != null ? 0 : -1, item);
    }
}
