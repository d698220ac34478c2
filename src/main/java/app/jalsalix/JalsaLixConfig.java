/*
 * Supplies the guide switch, display limits, refill type and dialog texts from the cloud config
 * key cms_quark_no_openid_guide_config. Every getter first calls loadConfig, which on the first
 * call reads the first config entry and registers this object as a change listener. Later updates
 * replace the cached entry. Until an entry has been seen, the getters fall back to off, zero, "1"
 * or built-in texts.
 */
package app.jalsalix;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.account.jalsalix.JalsaLixCmsData;

/**
 * 通过名为 cms_quark_no_openid_guide_config 的云控配置项获取补openId相关的配置和文案。
 *
 */
public class JalsaLixConfig implements MultiDataConfigListener<JalsaLixCmsData> {

    /**
     * Holder class, so the single instance is created on first access; JalsaLixManager reads
     * INSTANCE directly.
     */
    static class ConfigHolder {
        static JalsaLixConfig INSTANCE = new JalsaLixConfig();
    }

    public static JalsaLixConfig getInstance() {
        return ConfigHolder.INSTANCE;
    }

    private JalsaLixConfig() { }

    private JalsaLixCmsData data;

    private boolean loaded = false;

    /**
     * Synchronized so that concurrent first calls read and register only once. loaded is set even
     * when no entry was found, after which only the listener can supply data.
     */
    private synchronized void loadConfig() {
        if (!loaded) {
            CMSData<JalsaLixCmsData> config = CMSService.getInstance().getMultiDataConfig("cms_quark_no_openid_guide_config", JalsaLixCmsData.class);
            if (config != null && config.getBizDataList() != null && !config.getBizDataList().isEmpty()) {
                data = config.getBizDataList().get(0);
            }

            CMSService.getInstance().addMultiDataConfigListener("cms_quark_no_openid_guide_config", true, this);
            loaded = true;
        }
    }

    public boolean isGuideEnabled() {
        loadConfig();
        if (data == null) {
            return false;
        }
        return TextUtils.equals("1", data.guideSwitch);
    }

    public int getShowNumPerDay() {
        loadConfig();
        if (data == null) {
            return 0;
        }
        // A non-numeric value makes Integer.parseInt throw NumberFormatException out of this
        // getter, and the same holds for the two getters below.
        return TextUtils.isEmpty(data.showNumPerDay) ? 0 : Integer.parseInt(data.showNumPerDay);
    }

    public int getShowNumPerCycle() {
        loadConfig();
        if (data == null) {
            return 0;
        }
        return TextUtils.isEmpty(data.showNumPerCycle) ? 0 : Integer.parseInt(data.showNumPerCycle);
    }

    public int getDayNumPerCycle() {
        loadConfig();
        if (data == null) {
            return 0;
        }
        return TextUtils.isEmpty(data.dayNumPerCycle) ? 0 : Integer.parseInt(data.dayNumPerCycle);
    }

    public String getRefillType() {
        loadConfig();
        if (data == null) {
            return "1";
        }
        // Maps "union_id" to "2"; any other value, including null, gives "1".
        return TextUtils.equals(data.refillType, "union_id") ? "2" : "1";
    }

    public String getDialogTitle() {
        loadConfig();
        if (data == null) {
            return "登录安全升级";
        }
        return TextUtils.isEmpty(data.dialogTitle) ? "登录安全升级" : data.dialogTitle;
    }

    public String getDialogSubtitle() {
        loadConfig();
        if (data == null) {
            return "为避免您的网盘等相关资产丢失，请及时升级绑定登录状态";
        }
        return TextUtils.isEmpty(data.dialogSubtitle) ? "为避免您的网盘等相关资产丢失，请及时升级绑定登录状态" : data.dialogSubtitle;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<JalsaLixCmsData> data, boolean isDefaultData) {
        // An update with a null or empty list keeps the previous entry.
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            this.data = data.getBizDataList().get(0);
        }
    }
}
