/*
 * Adapts the CMS SDK's single data-config API to the CmsDataCenter contract and produces CMS1
 * objects for older-style consumers. getData and each change notification do the same two reads
 * for a key, the typed CMSData and the raw JSON. Both are handed to the shared converter, and its
 * result is either returned or forwarded. register wraps every DataListener in an inner SDK
 * listener, which passes the converted item on to the listener's owner.
 */
package com.alrivik.cms.v1adapter.configdata;

import androidx.annotation.NonNull;

import app.cms.convert.CmsDataCenter;
import app.cms.convert.CmsDataConverter;
import app.cms.convert.ConfigUpdateListener;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.alrivik.cms.v1adapter.AbsCms2ConvertData;

import java.util.Collections;

public class Cms2ConfigDataCenter<CMS1 extends AbsCms2ConvertData> implements CmsDataCenter<CMS1> {

    private final CmsDataConverter<CMS1> dataProvider;

    public Cms2ConfigDataCenter(CmsDataConverter<CMS1> dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Adds no fields, so the typed CMSData carries only the base data, and the converter has to
     * read the real content from the raw JSON.
     */
    public static class Cms2BlankConfigData extends BaseCMSBizData {
    }

    @Override
    public CMS1 getData(@NonNull String dataKey) {
        CMSData<Cms2BlankConfigData> cmsData = CMSService.getInstance().getDataConfig(dataKey, Cms2BlankConfigData.class);
        // 获取原始 json 数据
        String data = CMSService.getInstance().getDataConfigJson(dataKey);
        return dataProvider.convert(data, cmsData);
    }

    @Override
    public void register(@NonNull String dataKey, @NonNull DataListener<CMS1> listener) {
        CMSService.getInstance().addDataConfigListener(dataKey, false,
                new ConfigDataListener(listener)
        );
    }

    private class ConfigDataListener implements DataConfigListener<Cms2BlankConfigData> {

        private DataListener<CMS1> callback;

        public ConfigDataListener(DataListener<CMS1> callback) {
            this.callback = callback;
        }

        @Override
        public void onDataChanged(String s, CMSData<Cms2BlankConfigData> cmsData, boolean b) {
            // 获取原始 json 数据
            String data = CMSService.getInstance().getDataConfigJson(s);
            onUpdate(dataProvider.convert(data, cmsData), b);
        }

        /**
         * A null conversion becomes an empty list and any other result becomes a one-item list.
         * The callback must be a ConfigUpdateListener, because it is cast to reach its owner, and
         * any other DataListener would throw ClassCastException here.
         */
        private void onUpdate(CMS1 cms1, boolean fromCache) {
            // 更新类型固定为 2
            ((ConfigUpdateListener<CMS1>)callback).owner.onUpdate(
                    2,
                    cms1 == null ? Collections.emptyList() : Collections.singletonList(cms1),
                    fromCache);
        }
    }
}
