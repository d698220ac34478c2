/*
 * Reads switches for the dynamic AI tools navigation from the CMS key
 * "cms_homepage_ai_tool_dynamic_func_config". Each public getter first calls loadConfig. On its
 * first call, loadConfig stores the first biz entry and registers this manager for updates, and
 * onMultiDataChanged later replaces that entry. isDynamicEnabled also requires a positive
 * expose-day count from getExposeDay. Both isDynamicEnabled and isFuncEnabled default to enabled
 * when the CMS value is absent or blank.
 */
package app.navi2;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.navigation.cms.data.AiToolNaviDynamicData;

import app.util5.StringUtils2;

import java.util.concurrent.atomic.AtomicBoolean;

public class AiToolNaviDynamicManager implements MultiDataConfigListener<AiToolNaviDynamicData> {
    private final AtomicBoolean loaded = new AtomicBoolean();
    private AiToolNaviDynamicData dynamicData;
    /**
     * Caches the first non-blank funcEnable seen; once it is set, later config pushes do not
     * change what isFuncEnabled returns.
     */
    private String funcEnableValue = "";

    private static class SingletonHolder {
        static AiToolNaviDynamicManager INSTANCE = new AiToolNaviDynamicManager(null);
    }

    AiToolNaviDynamicManager(AiToolNaviToken token) {
    }

    public static AiToolNaviDynamicManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void loadConfig() {
        // compareAndSet lets only one caller perform the read and the listener registration.
        if (loaded.compareAndSet(false, true)) {
            CMSData<AiToolNaviDynamicData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_homepage_ai_tool_dynamic_func_config", AiToolNaviDynamicData.class);
            if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
                dynamicData = cmsData.getBizDataList().get(0);
            }
            CMSService.getInstance().addMultiDataConfigListener("cms_homepage_ai_tool_dynamic_func_config", false, this);
        }
    }

    /**
     * 获取动态Ai导航是否开启
     */
    public boolean isDynamicEnabled() {
        loadConfig();
        // Example: exposeDay 0 in CMS disables dynamic navigation whatever dynamicEnable says;
        // with no CMS data the count defaults to 14, so it stays enabled.
        if (getExposeDay() <= 0) {
            return false;
        }
        // When a value is present, only the exact string "true" enables; "TRUE" or "1" disable.
        return dynamicData == null || StringUtils2.isBlank(dynamicData.dynamicEnable)
                || "true".equals(dynamicData.dynamicEnable);
    }

    /**
     * 是否开启ai智能工具，cms优先
     * @return true 开启，false 不开启
     */
    public boolean isFuncEnabled() {
        loadConfig();
        // 优先使用cms配置
        if (dynamicData != null && !StringUtils2.isBlank(dynamicData.funcEnable)) {
            if (StringUtils2.isBlank(funcEnableValue)) {
                funcEnableValue = dynamicData.funcEnable;
            }
            // Only the exact string "true" counts as enabled; any other non-blank value disables.
            return "true".equals(funcEnableValue);
        }
        return true;
    }

    public int getExposeDay() {
        loadConfig();
        if (dynamicData == null ) {
            // Default used when no CMS entry has loaded.
            return 14;
        } else {
            return dynamicData.exposeDay;
        }

    }

    @Override
    public void onMultiDataChanged(String configName, CMSMultiData<AiToolNaviDynamicData> cmsMultiData, boolean isFromLocal) {
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            this.dynamicData = cmsMultiData.getBizDataList().get(0);
        }

    }
}
