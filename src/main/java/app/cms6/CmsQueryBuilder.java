/*
 * Lazily fetches and caches one CMS multi-data config for a key, and registers itself as a change
 * listener on the first fetch. A change notification drops both the cache and the listener, so the
 * next fetch reloads the data and registers again. Fetching and change handling are synchronized
 * on the same instance, so the two never interleave.
 */
package app.cms6;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import app.context2.Logger2;

public class CmsQueryBuilder<T extends BaseCMSBizData> implements MultiDataConfigListener<T> {
    /**
     * Guards fetchMultiData; false means the next call must query CMSService and register the
     * listener again.
     */
    private boolean loaded = false;
    private final Class<T> dataClass;
    private final String configKey;
    private CMSMultiData<T> multiData;

    public CmsQueryBuilder(String configKey, Class<T> dataClass) {
        Logger2.assertTrue(!TextUtils.isEmpty(configKey));
        this.configKey = configKey;
        this.dataClass = dataClass;
    }

    public synchronized CMSMultiData<T> fetchMultiData() {
        if (!this.loaded) {
            this.multiData = CMSService.getInstance().getMultiDataConfig(this.configKey, this.dataClass);
            CMSService.getInstance().addMultiDataConfigListener(this.configKey, this.dataClass,
                    false, this);
            this.loaded = true;
        }
        return this.multiData;
    }

    /**
     * getCmsData, getData and query only delegate to fetchMultiData.
     */
    public CMSMultiData<T> getCmsData() {
        return fetchMultiData();
    }

    public CMSMultiData<T> getData() {
        return fetchMultiData();
    }

    public CMSMultiData<T> query() {
        return fetchMultiData();
    }

    @Override
    public synchronized void onMultiDataChanged(String configKey, CMSMultiData<T> multiData, boolean fromUpdate) {
        this.loaded = false;
        this.multiData = null;
        CMSService.getInstance().removeConfigListener(this.configKey, this);
    }
}
