/*
 * Does the same job as the single-data holder but builds a CMSMultiData for a
 * MultiDataConfigListener and also attaches a save path from CmsFileCache. The data class is
 * resolved once in the constructor with the same three-step fallback. onItemChanged filters
 * repeats through isChanged, caches the item, parses it and posts to onMultiDataChanged on the UI
 * thread. onItemRemoved posts a null result with the removed flag set.
 */
package com.uc.sdk.cms.notify;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.config.ConfigManager2;
import com.uc.sdk.cms.core.CmsFileCache;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.BaseConfigListener;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.cms.model.CMSDataItemChecker;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.ut.StatReporter;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.TaskExecutor;

import util.CropContext;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.List;

public class MultiDataConfigNotifyHolder extends BaseNotifyHolder<CMSMultiData> {

    public MultiDataConfigListener<? extends BaseCMSBizData> listener;
    public Class<? extends BaseCMSBizData> dataClass;

    /**
     * A null listener, a non-parameterized first interface or an unresolved class is reported as a
     * generic_parse error and rethrown only when throw-on-error is set. Otherwise dataClass may be
     * left null.
     */
    public <T extends BaseCMSBizData> MultiDataConfigNotifyHolder(MultiDataConfigListener<T> l, Class<T> clazz) {
        try {
            listener = l;
            dataClass = clazz;
            if (dataClass == null) {
                dataClass = CropContext.resolveBizClass(listener.getClass());
            }
            if (dataClass == null) {
                dataClass = (Class<T>) ((ParameterizedType) listener.getClass().getGenericInterfaces()[0])
                        .getActualTypeArguments()[0];
            }
            if (dataClass == null) {
                throw new IllegalArgumentException("检查DataConfigListener是否定义异常");
            }
        } catch (Throwable t) {
            HashMap<String, String> errorMap = new HashMap<>(8);
            errorMap.put("biz", "MultiCMSData");
            errorMap.put("dataClass", dataClass != null ? dataClass.toString() : "null");
            errorMap.put("msg", t.getMessage());
            StatReporter.getInstance().reportError("generic_parse", errorMap);
            if (ConfigManager2.getInstance().isThrowOnError()) {
                throw t;
            }
        }
    }

    @Override
    public BaseConfigListener getListener() {
        return this.listener;
    }

    @Override
    public void onItemChanged(final String resCode, CMSDataItem item) {
        if (!isChanged(item)) {
            return;
        }
        // Caching happens before parsing, so an identical item that failed to parse is not
        // retried.
        cachedItem = item;

        List dataList = null;
        CMSMultiData data = null;
        if (item != null) {
            // A missing data class only logs here, whatever the throw-on-error setting, and data
            // stays null so no callback follows.
            if (dataClass == null) {
                Logger.e("CMSMultiData parse error, biz data class need extends BaseCMSBizData.");
            } else {
                try {
                    data = new CMSMultiData<>();
                    if (CMSDataItemChecker.isEmptyBucket(item)) {
                        data.setEmptyBucket(true);
                    } else {
                        dataList = JSON.parseArray(JSON.toJSONString(item.items), dataClass);
                    }
                    data.setBizDataList(dataList);
                    data.parseCMSDataItem(item);
                    // The save path comes from CmsFileCache for this code and item. It is set
                    // last, so if parsing throws the path is left unset.
                    data.setTorleNiaSavePath(CmsFileCache.getInstance().getItemDir(resCode, item));
                } catch (Throwable t) {
                    // When throw-on-error is set, the original throwable is rethrown unwrapped.
                    // Otherwise the partly filled data, which is already non-null, is still
                    // delivered below.
                    HashMap<String, String> errorMap = new HashMap<>(8);
                    errorMap.put("biz", "MultiCMSData");
                    errorMap.put("dataClass", dataClass.toString());
                    errorMap.put("msg", t.getMessage());
                    StatReporter.getInstance().reportError("generic_parse", errorMap);
                    if (ConfigManager2.getInstance().isThrowOnError()) {
                        throw t;
                    }
                }
            }
        }

        // A null item is delivered as a null result with removed=false; a non-null item only gets
        // a callback if data was built.
        if (cachedItem == null || data != null) {
            final CMSMultiData result = data;
            TaskExecutor.getInstance().executeOnUi(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onMultiDataChanged(resCode, result, false);
                    }
                }
            });
        }
    }

    @Override
    public void onItemRemoved(final String resCode) {
        // Removal posts a null result with the removed flag true and leaves cachedItem unchanged.
        TaskExecutor.getInstance().executeOnUi(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMultiDataChanged(resCode, null, true);
                }
            }
        });
    }
}
