/*
 * Supplies the on/off switch and wait timeout for the navigation icon download optimisation from
 * the "cms_enable_navigation_download_opt_config" CMS entry. Both getters call load first, which
 * reads the cached first item once and registers for updates; onMultiDataChanged then replaces
 * that item. With no config item the feature counts as on with a 500 ms timeout.
 */
package app.navi2;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.navigation.cms.data.NaviIconUpdateData;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 导航图标下载优化 CMS 配置
 */
public class IconUpdateConfig implements MultiDataConfigListener<NaviIconUpdateData> {

    public static IconUpdateConfig getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static IconUpdateConfig instance = new IconUpdateConfig(null);
    }

    /**
     * compareAndSet flips the flag before the read, so only the first load call does any work.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    private NaviIconUpdateData iconUpdateData;

    IconUpdateConfig(IconUpdateToken token) {
    }

    /**
     * @return 是否开启该功能
     */
    public boolean isFuncEnabled() {
        load();
        if (iconUpdateData != null && iconUpdateData.funcSwitch != null) {
            // Once a switch value is configured only "true" or "1" enable; e.g. "false", "0" or
            // "yes" all disable. A null value falls through to enabled.
            return TextUtils.equals("true", iconUpdateData.funcSwitch) || TextUtils.equals("1", iconUpdateData.funcSwitch);
        }
        return true;
    }

    /**
     * @return 最长等待时间(单位:ms)
     */
    public int getFuncTimeout() {
        load();
        if (iconUpdateData == null) {
            return 500;
        }
        // The 500 fallback applies only when there is no config item at all; otherwise funcTimeout
        // is returned as it stands.
        return iconUpdateData.funcTimeout;
    }

    /**
     * 加载 CMS 配置
     */
    private synchronized void load() {
        if (!loaded.compareAndSet(false, true)) {
            return;
        }
        CMSData<NaviIconUpdateData> cmsData =
                CMSService.getInstance().getMultiDataConfig("cms_enable_navigation_download_opt_config", NaviIconUpdateData.class);
        if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            iconUpdateData = cmsData.getBizDataList().get(0);
        }
        CMSService.getInstance().addMultiDataConfigListener("cms_enable_navigation_download_opt_config", NaviIconUpdateData.class, false, this);
    }

    @Override
    public void onMultiDataChanged(String cmsName, CMSMultiData<NaviIconUpdateData> configData, boolean isNew) {
        if (configData != null && configData.getBizDataList() != null && !configData.getBizDataList().isEmpty()) {
            iconUpdateData = configData.getBizDataList().get(0);
        }
    }
}
