/*
 * Provides the first item of the CMS multi-data config under the key new_preset_word, enriched
 * with the config's start and end times and a priority string read from the same key's raw JSON.
 * getCmsData loads it once and subscribes for updates. Later updates replace the cached item and
 * are pushed to the single callback set through setCallback.
 */
package app.valdalor;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.integration.evrano.bean.EvraNoCmsData;

import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger2;

public class EvraNoCmsManager implements MultiDataConfigListener<EvraNoCmsData> {

    /**
     * Set to true before loading starts, so a load that finds no data is never retried; later data
     * only arrives through onMultiDataChanged.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);

    private volatile EvraNoCmsData cmsData;
    /**
     * Only one callback is held; setting another replaces it.
     */
    private ValueCallback<EvraNoCmsData> callback;

    private static class InstanceHolder {
        static EvraNoCmsManager instance = new EvraNoCmsManager();
    }

    private EvraNoCmsManager() {
    }

    public static EvraNoCmsManager getInstance() {
        return InstanceHolder.instance;
    }

    public EvraNoCmsData getCmsData() {
        synchronized (this) {
            // The lock makes concurrent first callers wait until the load finishes, so none of
            // them returns the null that cmsData holds before it is set.
            if (loaded.compareAndSet(false, true)) {
                CMSData<EvraNoCmsData> mulCmsData = CMSService.getInstance().getMultiDataConfig(
                        "new_preset_word", EvraNoCmsData.class);
                if (mulCmsData != null && mulCmsData.getBizDataList() != null && mulCmsData.getBizDataList().size() > 0) {
                    cmsData = mulCmsData.getBizDataList().get(0);
                    cmsData.startTime = mulCmsData.getStartTime();
                    cmsData.endTime = mulCmsData.getEndTime();
                    // A missing or unparsable JSON leaves priority as it was on the data item; the
                    // item is still cached.
                    try {
                        String json = CMSService.getInstance().getDataConfigJson("new_preset_word");
                        if (!TextUtils.isEmpty(json)) {
                            JSONObject jsonObject = JSON.parseObject(json);
                            cmsData.priority = jsonObject.getString("priority");
                        }
                    } catch (Exception e) {
                    }
                }
                CMSService.getInstance().addMultiDataConfigListener("new_preset_word", false, this);
            }
        }
        return cmsData;
    }

    public void setCallback(ValueCallback<EvraNoCmsData> callback) {
        this.callback = callback;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<EvraNoCmsData> cmsMultiData, boolean localData) {
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && cmsMultiData.getBizDataList().size() > 0) {
            Logger2.log("预置词，onMultiDataChanged");
            EvraNoCmsData data = cmsMultiData.getBizDataList().get(0);
            data.startTime = cmsMultiData.getStartTime();
            data.endTime = cmsMultiData.getEndTime();
            try {
                String json = CMSService.getInstance().getDataConfigJson("new_preset_word");
                if (!TextUtils.isEmpty(json)) {
                    JSONObject jsonObject = JSON.parseObject(json);
                    data.priority = jsonObject.getString("priority");
                }
            } catch (Exception e) {
            }
            cmsData = data;
            if (callback != null) {
                callback.onReceiveValue(data);
            }
        } else {
            if (callback != null) {
                callback.onReceiveValue(null);
            }
        }
    }
}
