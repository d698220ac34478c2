/*
 * Decides whether a page url may be sent to a PC and whether the feature is on. The first
 * isUrlBlocked call reads the "cms_send_page_to_pc_blacklist" CMS entry under the object lock,
 * keeps its first list item and registers this instance, so onMultiDataChanged can replace that
 * item later. Each check applies fixed rules first, then walks the configured blacklist;
 * isSendToPcEnabled reads only preferences.
 */
package com.alrivik.feature.mainmenu.model;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.network.URLUtil;

import app.prefs2.PrefsUtil;
import app.velreria.params.VelreRiaParams;

public class SendUrlToPcManager implements MultiDataConfigListener<SendUrlToPcCmsData> {

    private SendUrlToPcCmsData config;

    /**
     * 使用lazy load的方式在第一次用到时拉取并解析cms数据
     * cms可以保证每次推送到数据会主动刷新该单例
     */
    private volatile boolean loaded = false;

    private static class SendUrlToPcManagerHolder {
        static SendUrlToPcManager instance = new SendUrlToPcManager(null);
    }

    SendUrlToPcManager(SendUrlToPcManagerToken token) {
    }

    public static SendUrlToPcManager getInstance() {
        return SendUrlToPcManagerHolder.instance;
    }

    /**
     * 传入的网址是否在黑名单，在黑名单中的网址无法发送到PC快传弹窗
     *
     * @param url 待校验网址
     * @return true:网址在黑名单中   false:网址不在黑名单中
     */
    public boolean isUrlBlocked(String url) {
        synchronized (this) {
            if (!loaded) {
                CMSData<SendUrlToPcCmsData> data = CMSService.getInstance().getMultiDataConfig(
                        "cms_send_page_to_pc_blacklist", SendUrlToPcCmsData.class);
                if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
                    config = data.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_send_page_to_pc_blacklist", false,
                        this);
                loaded = true;
            }
        }

        // A url for which VelreRiaParams.hasBizStr is true is blocked without consulting the
        // config.
        if (VelreRiaParams.hasBizStr(url)) {
            return true;
        }

        // A fixed host substring in the URLUtil.k result also blocks, whatever the config holds.
        if (URLUtil.k(url) != null && URLUtil.k(url).contains("act.portal.example")) {
            return true;
        }

        // A missing config, an empty list or an empty url means not blocked.
        if (config == null || config.blackList == null || config.blackList.isEmpty() || TextUtils.isEmpty(url)) {
            return false;
        }
        String domainUrl = URLUtil.k(url);

        for (SendUrlToPcCmsData.BlackUrlData data : config.blackList) {
            // Entries with an empty url are skipped; under mode "2" an empty string would be
            // contained in every url.
            if (data == null || TextUtils.isEmpty(data.url)) {
                continue;
            }
            // Mode "0" needs the whole url to equal the entry.
            if (TextUtils.equals(data.domainMatching, "0") && TextUtils.equals(data.url, url)) {
                return true;
            }
            // Mode "1" compares the entry with the URLUtil.k result rather than the full url.
            if (TextUtils.equals(data.domainMatching, "1") && TextUtils.equals(data.url, domainUrl)) {
                return true;
            }
            // Mode "2" is a plain substring test on the whole url, so entry "abc" also blocks a
            // url containing "xabcx".
            if (TextUtils.equals(data.domainMatching, "2") && url.contains(data.url)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSendToPcEnabled() {
        if (PrefsUtil.getBoolean("92A3883D49A475DF545BFAD5D606AC67", false)) {
            return false;
        }
        // Disabled once the boolean preference is true; otherwise enabled while the counter
        // preference is below 3, so 0 to 2 enable it and 3 or more disable it.
        return PrefsUtil.getInt("866EA72793A1D31FE041E70DA576BDD5", 0) < 3;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<SendUrlToPcCmsData> cmsMultiData, boolean b) {
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null
                && !cmsMultiData.getBizDataList()
                .isEmpty()) {
            config = cmsMultiData.getBizDataList().get(0);
        }
    }
}
