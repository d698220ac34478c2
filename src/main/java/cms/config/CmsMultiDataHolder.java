/*
 * Lazily loads a CMS multi-data config for one key and caches it until the CMS service reports a
 * change. getMultiData fetches the config on first use, optionally falling back to the hardcoded
 * config, and registers this holder as a listener. onMultiDataChanged clears the cache and
 * unregisters, so the next getMultiData reloads and registers again. Both methods synchronize on
 * the holder.
 */
package cms.config;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import app.context2.Logger2;

/**
 * 封装cms多数据配置的读取与缓存
 * @param <T> 继承{@link BaseCMSBizData}, 配置文件最外层数据类型
 */
public class CmsMultiDataHolder<T extends BaseCMSBizData> implements MultiDataConfigListener<T> {

    private final String dataKey;
    private final Class<T> dataClass;
    private final boolean useHardcode;

    private CMSMultiData<T> multiData;
    private boolean loaded = false;

    public CmsMultiDataHolder(String key, boolean hardcode, Class<T> classType) {
        Logger2.check(!TextUtils.isEmpty(key));
        dataKey = key;
        dataClass = classType;
        useHardcode = hardcode;
    }

    public synchronized CMSMultiData<T> getMultiData() {
        // A null result is cached as well. Once loaded is true, later calls return that null
        // without refetching until a change notification resets the flag.
        if (false == loaded) {
            multiData = CMSService.getInstance().getMultiDataConfig(dataKey, dataClass);
            if (multiData == null && useHardcode) {
                multiData = CMSService.getInstance().getMultiHardcodeDataConfig(dataKey, dataClass);
            }
            // The listener is added again on every reload because onMultiDataChanged removes it.
            // Without this, later changes would never clear the cache.
            CMSService.getInstance().addMultiDataConfigListener(dataKey, dataClass, false, this);
            loaded = true;
        }
        return multiData;
    }

    @Override
    public synchronized void onMultiDataChanged(String key, CMSMultiData<T> data, boolean changed) {
        loaded = false;
        multiData = null;
        CMSService.getInstance().removeConfigListener(dataKey, this);
    }
}
