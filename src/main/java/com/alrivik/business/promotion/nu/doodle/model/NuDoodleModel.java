package com.alrivik.business.promotion.nu.doodle.model;

import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;

import java.util.List;

/**
 * The new-user doodle config from CMS: getData gives the cached item, fetchData calls back with
 * the item each time CMS delivers the resource.
 */
public class NuDoodleModel {

    private static final String CMS_KEY = "cms_nudoodle";

    private static class Holder {
        static final NuDoodleModel INSTANCE = new NuDoodleModel();
    }

    public static NuDoodleModel getInstance() {
        return Holder.INSTANCE;
    }

    private NuDoodleModel() {
    }

    private static NuDoodleData firstOf(CMSData<NuDoodleData> data) {
        List<NuDoodleData> list = data != null ? data.getBizDataList() : null;
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** The cached doodle item, or null when CMS holds none. */
    public NuDoodleData getData() {
        return firstOf(CMSService.getInstance().getDataConfig(CMS_KEY, NuDoodleData.class));
    }

    public void fetchData(final ValueCallback<NuDoodleData> callback) {
        CMSService.getInstance().addDataConfigListener(CMS_KEY, NuDoodleData.class, false, new DataConfigListener<NuDoodleData>() {
            @Override
            public void onDataChanged(String resCode, CMSData<NuDoodleData> data, boolean removed) {
                if (callback != null) {
                    callback.onReceiveValue(firstOf(data));
                }
            }
        });
    }
}
