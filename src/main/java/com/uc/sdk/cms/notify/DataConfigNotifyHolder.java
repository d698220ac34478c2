/*
 * Turns raw config items into a typed CMSData for one DataConfigListener and delivers it on the UI
 * thread. The constructor settles the business data class once: the given class, else
 * CropContext.resolveBizClass, else the first type argument of the listener's first generic
 * interface. onItemChanged drops repeats through isChanged, binds the item's JSON objects to that
 * class with fastjson, and posts the result. onItemRemoved posts a null result with the removed
 * flag set.
 */
package com.uc.sdk.cms.notify;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.config.ConfigManager2;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.BaseConfigListener;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.uc.sdk.cms.model.CMSDataItemChecker;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.ut.StatReporter;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.TaskExecutor;

import util.CropContext;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.List;

public class DataConfigNotifyHolder extends BaseNotifyHolder<CMSData> {

    public DataConfigListener listener;
    private Class<? extends BaseCMSBizData> dataClass;

    /**
     * Resolution failures are reported as a generic_parse error, including a null listener or a
     * first interface that is not parameterized. They are rethrown only when ConfigManager2 is set
     * to throw on error; otherwise the holder is built and dataClass may stay null.
     */
    public <T extends BaseCMSBizData> DataConfigNotifyHolder(DataConfigListener<T> l, Class<T> clazz) {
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
            errorMap.put("biz", "DataConfig");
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

        // The item is cached before parsing, so a later identical item is ignored even if this
        // parse fails.
        cachedItem = item;
        List dataList = null;
        CMSData data = null;
        if (item != null) {
            // Without a data class nothing is parsed and data stays null, so a non-null item
            // produces no callback.
            if (dataClass == null) {
                Logger.e("CMSData parse error, biz data class need extends BaseCMSBizData.");
                if (ConfigManager2.getInstance().isThrowOnError()) {
                    throw new IllegalArgumentException("检查DataConfigListener是否定义异常, resCode=" + resCode);
                }
            } else {
                try {
                    data = new CMSData<>();
                    // An empty-bucket item yields a CMSData flagged as empty with a null biz list
                    // instead of parsed data.
                    if (CMSDataItemChecker.isEmptyBucket(item)) {
                        data.setEmptyBucket(true);
                    } else {
                        // Items are round-tripped through a JSON string so fastjson can bind each
                        // object to dataClass.
                        dataList = JSON.parseArray(JSON.toJSONString(item.items), dataClass);
                    }
                    data.setBizDataList(dataList);
                    data.parseCMSDataItem(item);
                } catch (Throwable t) {
                    // data was created before parsing started, so when throwing is off this catch
                    // leaves a non-null, partly filled CMSData that is still delivered below.
                    HashMap<String, String> errorMap = new HashMap<>(8);
                    errorMap.put("biz", "DataConfig");
                    errorMap.put("dataClass", dataClass.toString());
                    errorMap.put("msg", t.getMessage());
                    StatReporter.getInstance().reportError("generic_parse", errorMap);
                    if (ConfigManager2.getInstance().isThrowOnError()) {
                        throw new RuntimeException("检查DataConfigListener是否定义异常, resCode=" + resCode, t);
                    }
                }
            }
        }
        // Delivers when the new item is null, as a null result with removed=false, or when a
        // CMSData was built. A non-null item that produced no data, because the data class was
        // missing, gets no callback.
        if (cachedItem == null || data != null) {
            final CMSData result = data;
            TaskExecutor.getInstance().executeOnUi(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDataChanged(resCode, result, false);
                    }
                }
            });
        }
    }

    @Override
    public void onItemRemoved(final String resCode) {
        // Posts a null result with the removed flag true; cachedItem is left as it was.
        TaskExecutor.getInstance().executeOnUi(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDataChanged(resCode, null, true);
                }
            }
        });
    }
}
