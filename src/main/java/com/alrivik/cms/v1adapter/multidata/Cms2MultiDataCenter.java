/*
 * Multi-data counterpart of the single-config center. It uses the SDK's multi-data config call and
 * listener type but follows the same flow. For each key, the typed CMSMultiData and the raw JSON
 * from getDataConfigJson go through the shared converter, both on direct reads and on change
 * events. Registered DataListeners are wrapped in an inner listener that reports the converted
 * item to the ConfigUpdateListener owner.
 */
package com.alrivik.cms.v1adapter.multidata;

import androidx.annotation.NonNull;

import app.cms.convert.CmsDataCenter;
import app.cms.convert.CmsDataConverter;
import app.cms.convert.ConfigUpdateListener;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.cms.v1adapter.AbsCms2ConvertData;

import java.util.Collections;

public class Cms2MultiDataCenter<CMS1 extends AbsCms2ConvertData> implements CmsDataCenter<CMS1> {

    private final CmsDataConverter<CMS1> dataProvider;

    public Cms2MultiDataCenter(CmsDataConverter<CMS1> dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Field-less biz class, so CMSMultiData carries only base data and the converter relies on the
     * raw JSON.
     */
    public static class Cms2BlankMultiData extends BaseCMSBizData {
    }

    @Override
    public CMS1 getData(@NonNull String dataKey) {
        // The JSON comes from the same getDataConfigJson call used for single configs, even though
        // the typed data is read as multi-data.
        CMSMultiData<Cms2BlankMultiData> cmsData = CMSService.getInstance().getMultiDataConfig(dataKey, Cms2BlankMultiData.class);
        // 获取原始 json 数据
        String data = CMSService.getInstance().getDataConfigJson(dataKey);
        return dataProvider.convert(data, cmsData);
    }

    @Override
    public void register(@NonNull String dataKey, @NonNull DataListener<CMS1> listener) {
        CMSService.getInstance().addMultiDataConfigListener(dataKey, false,
                new MultiDataListener(listener)
        );
    }

    private class MultiDataListener implements MultiDataConfigListener<Cms2BlankMultiData> {

        private DataListener<CMS1> callback;

        public MultiDataListener(DataListener<CMS1> callback) {
            this.callback = callback;
        }

        @Override
        public void onMultiDataChanged(String s, CMSMultiData<Cms2BlankMultiData> cmsData, boolean b) {
            // 获取原始 json 数据
            String data = CMSService.getInstance().getDataConfigJson(s);
            onUpdate(dataProvider.convert(data, cmsData), b);
        }

        /**
         * Null maps to an empty list, otherwise a singleton list is sent. Casting the callback
         * means only ConfigUpdateListener instances can be registered without a
         * ClassCastException.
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
