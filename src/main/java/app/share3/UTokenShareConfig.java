/*
 * Reads the u_token share settings from the CMS on first use. Each setting has a fallback for when
 * there is no entry or a blank value. Every getter first calls loadShareData, which takes the
 * first entry of the config list under a lock and then registers this object as a listener.
 * onMultiDataChanged later replaces the entry only when a non-empty list arrives. With no entry at
 * all, sharing counts as enabled, with fixed business and share codes, a resource string as the
 * clipboard prefix and a 180-day validity.
 */
package app.share3;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.share.cms.UTokenShareData;
import com.alrivik.ui.resource.ResourceUtil;

import app.util5.StringUtils2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * u_token 分享的 CMS 配置
 */
public class UTokenShareConfig implements MultiDataConfigListener<UTokenShareData> {
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    private UTokenShareData shareData;

    private static class UTokenShareHolder {
        static UTokenShareConfig instance = new UTokenShareConfig();
    }

    UTokenShareConfig() {
    }

    public static UTokenShareConfig getInstance() {
        return UTokenShareHolder.instance;
    }

    private synchronized void loadShareData() {
        // The flag is set before the fetch, so later calls return at once even if the fetch found
        // nothing. The entry changes again only through a pushed change.
        if (!loaded.compareAndSet(false, true)) return;

        CMSMultiData<UTokenShareData> config = CMSService.getInstance()
                .getMultiDataConfig("cms_u_token_share_config", UTokenShareData.class);
        if (config != null && config.getBizDataList() != null && !config.getBizDataList().isEmpty()) {
            shareData = config.getBizDataList().get(0);
        }

        CMSService.getInstance()
                .addMultiDataConfigListener("cms_u_token_share_config", false, this);
    }

    /**
     * 是否启用 u_token 分享，无配置时默认启用
     */
    public boolean isEnabled() {
        loadShareData();

        // Only an entry whose enable is false turns the feature off.
        if (shareData == null) {
            return true;
        }
        return shareData.enable;
    }

    /**
     * 分享时使用的业务代码
     */
    public String getBusinessCode() {
        loadShareData();

        if (shareData != null && !StringUtils2.isBlank(shareData.businessCode)) {
            return shareData.businessCode;
        }
        return "quark_webpage_share_common";
    }

    /**
     * 放入剪切板时，前面加的前缀文字
     */
    public String getClipboardPrefix() {
        loadShareData();

        if (shareData == null || StringUtils2.isBlank(shareData.clipboardPrefix)) {
            return ResourceUtil.getString(R.string.text_share_token_clipboard_prefix);
        }
        return shareData.clipboardPrefix;
    }

    /**
     * 根据 CMS 里的有效期（天）算出过期时间戳
     */
    public String getExpireTime() {
        loadShareData();

        // Days become milliseconds as a long. The default of 180 adds 180 × 86400000 = 15552000000
        // ms to now, and the result is epoch milliseconds as a decimal string.
        int validityPeriod = shareData != null ? shareData.validityPeriod : 180;
        return "" + (System.currentTimeMillis() + validityPeriod * 86400000L);
    }

    /**
     * 从 CMS 里拿到分享码
     */
    public String getShareCode() {
        loadShareData();

        if (shareData == null || StringUtils2.isBlank(shareData.shareCode)) {
            return "web_c_code";
        }
        return shareData.shareCode;
    }

    @Override
    public void onMultiDataChanged(String errCode, CMSMultiData<UTokenShareData> cmsMultiData, boolean isDefaultConfig) {
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            shareData = cmsMultiData.getBizDataList().get(0);
        }
    }
}
