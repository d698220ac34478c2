/*
 * Picks the dialog title suffix for a show type from a remote config, falling back to the string
 * resource text_share_to_you. The first getTitleSuffix call reads cms_utoken_title_suffix_config,
 * keeps the first item of its list, and registers this object for changes. Updates replace the
 * shared volatile item.
 */
package com.alrivik.feature.utoken.cms;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.concurrent.atomic.AtomicBoolean;

import app.util5.StringUtils2;
import com.alrivik.ui.resource.ResourceUtil;
import collectionutil.CollectionUtils;

public class UTokenTitleConfigManager implements MultiDataConfigListener<UTokenTitleData> {

    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private volatile UTokenTitleData titleData;

    private UTokenTitleConfigManager() {
    }

    public static UTokenTitleConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Example: with a words entry whose show_type is "a" and whose content is x, backslash, t, y,
     * a call with "a" returns x, a tab, then y. A call with "b", a blank type, or no loaded data
     * returns the fallback text.
     */
    public String getTitleSuffix(String showType) {
        // load the CMS config and register for updates on first use
        synchronized (UTokenTitleConfigManager.this) {
            // Runs the load and registration once, under the lock; an empty first load leaves
            // later data to the listener.
            if (initialized.compareAndSet(false, true)) {
                CMSData<UTokenTitleData> data = CMSService.getInstance().getMultiDataConfig("cms_utoken_title_suffix_config", UTokenTitleData.class);
                if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
                    this.titleData = data.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_utoken_title_suffix_config", false, this);
            }
        }
        // Read once into a local, so an update arriving mid-loop cannot swap the list being
        // scanned.
        UTokenTitleData current = titleData;
        if (current != null && !CollectionUtils.isEmpty(current.wordsConfig)
                && !StringUtils2.isBlank(showType)) {
            for (UTokenTitleData.WordsConfig config : current.wordsConfig) {
                if (config != null && StringUtils2.equalsNullSafe(config.showType, showType)) {
                    // Config text carries tabs as the two characters backslash and t, and these
                    // are turned into real tab characters. The first matching entry wins.
                    return config.content.replace("\\t", "\t");
                }
            }
            // Reached when no entry matches the show type.
            return ResourceUtil.getString(R.string.text_share_to_you);
        }
        return ResourceUtil.getString(R.string.text_share_to_you);
    }

    @Override
    public void onMultiDataChanged(String cmsKey, CMSMultiData<UTokenTitleData> cmsMultiData, boolean isLocalCacheCallback) {
        // A null or empty update is ignored, keeping the previous words list.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            this.titleData = cmsMultiData.getBizDataList().get(0);
        }
    }

    private static class InstanceHolder {
        static UTokenTitleConfigManager INSTANCE = new UTokenTitleConfigManager();
    }
}
