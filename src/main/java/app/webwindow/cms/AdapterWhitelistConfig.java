/*
 * Decides whether a network URL is on a large-screen adaptation whitelist taken from CMS. The
 * singleton loads the first record of the multi-data config on the first isLargeScreenAdapted
 * call, under its own lock. It then registers itself as a listener, so onMultiDataChanged can swap
 * in newer records. Matching tries prefix entries with startsWith before regex entries with find,
 * and returns at the first hit.
 */
package app.webwindow.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.webwindow.model.bean.AdapterWhitelistData;
import com.ucweb.common.util.network.URLUtil;

import collectionutil.CollectionUtils;
import app.util5.StringUtils2;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdapterWhitelistConfig implements MultiDataConfigListener<AdapterWhitelistData> {

    private AdapterWhitelistData adapterWhitelistData;

    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private AdapterWhitelistConfig() {}

    private static class Holder {
        static AdapterWhitelistConfig INSTANCE = new AdapterWhitelistConfig();
    }

    public static AdapterWhitelistConfig getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isLargeScreenAdapted(String url) {
        synchronized (this) {
            // compareAndSet inside the lock means the CMS read and listener registration happen
            // once; every later call skips straight to matching.
            if (initialized.compareAndSet(false, true)) {
                CMSData<AdapterWhitelistData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_web_container_adapter_large_screen_whitelist_config", AdapterWhitelistData.class);
                // Only the first record of the list is used; a missing or empty list leaves
                // adapterWhitelistData null, so every URL is rejected until an update arrives.
                if (cmsData != null && cmsData.getBizDataList() != null && cmsData.getBizDataList().size() > 0) {
                    adapterWhitelistData = cmsData.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_web_container_adapter_large_screen_whitelist_config", AdapterWhitelistData.class,false, this);
            }
        }
        // Non-network URLs are rejected even when a whitelist pattern would match them.
        if (!URLUtil.isNetworkUrl(url)) {
            return false;
        }
        if (adapterWhitelistData == null) {
            return false;
        }
        //前缀匹配的白名单
        if (!CollectionUtils.isEmpty(adapterWhitelistData.prefixUrls)) {
            for (AdapterWhitelistData.Regular prefix : adapterWhitelistData.prefixUrls) {
                if (prefix == null) continue;
                if (StringUtils2.isNotBlank(prefix.regular)) {
                    if (url.startsWith(prefix.regular)) {
                        return true;
                    }
                }
            }
        }
        //正则匹配的白名单
        if (!CollectionUtils.isEmpty(adapterWhitelistData.regexList)) {
            for (AdapterWhitelistData.Regular regular : adapterWhitelistData.regexList) {
                if (regular == null) continue;
                if (StringUtils2.isNotBlank(regular.regular)) {
                    Pattern pattern = Pattern.compile(regular.regular);
                    Matcher matcher = pattern.matcher(url);
                    if (matcher.find()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<AdapterWhitelistData> cmsMultiData, boolean b) {
        // Null or empty updates are ignored, so the previous record stays in force.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && cmsMultiData.getBizDataList().size() > 0) {
            adapterWhitelistData = cmsMultiData.getBizDataList().get(0);
        }

    }
}
