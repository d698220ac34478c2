/*
 * Lazily reads the first item of the "cms_toolbar_smart_config" multi-data config, then keeps it
 * current by listening for changes. The first getToolbarSmartData call loads the item under a lock
 * and registers this singleton as a listener exactly once. Later changes replace the cached item
 * and are pushed to the value callback. Changes arrive only after that first call.
 */
package cms.toolbar;

import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.webwindow.data.ToolbarSmartData;

public class ToolbarSmartConfigManager implements MultiDataConfigListener<ToolbarSmartData> {
    private ValueCallback<ToolbarSmartData> valueCallback;
    private ToolbarSmartData toolbarSmartData;
    private boolean loaded = false;

    ToolbarSmartConfigManager() {
    }

    private static class ToolbarSmartHolder {
        static ToolbarSmartConfigManager INSTANCE = new ToolbarSmartConfigManager();
    }

    public static ToolbarSmartConfigManager getInstance() {
        return ToolbarSmartHolder.INSTANCE;
    }

    public ToolbarSmartData getToolbarSmartData() {
        synchronized (this) {
            if (!loaded) {
                CMSData<ToolbarSmartData> toolbarSmartDataCMSMultiData = CMSService.getInstance().getMultiDataConfig("cms_toolbar_smart_config", ToolbarSmartData.class);
                if (toolbarSmartDataCMSMultiData != null && toolbarSmartDataCMSMultiData.getBizDataList() != null && !toolbarSmartDataCMSMultiData.getBizDataList().isEmpty())
                    toolbarSmartData = toolbarSmartDataCMSMultiData.getBizDataList().get(0);
                CMSService.getInstance().addMultiDataConfigListener("cms_toolbar_smart_config", true, this);
                loaded = true;
            }
        }

        // Returned outside the lock. It stays null when the config held no items.
        return toolbarSmartData;
    }

    public void setValueCallback(ValueCallback<ToolbarSmartData> valueCallback) {
        this.valueCallback = valueCallback;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<ToolbarSmartData> data, boolean fromCache) {
        // A null or empty change is ignored, so the previous item is kept and the callback is not
        // called.
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            toolbarSmartData = data.getBizDataList().get(0);
            if (null != valueCallback) {
                valueCallback.onReceiveValue(toolbarSmartData);
            }
        }
    }
}
