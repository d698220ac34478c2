/*
 * Decides whether a URL's host is allowed for the system web window, using a keyword list from CMS
 * config. The first check loads the config and registers for updates under a lock, and later
 * pushes replace it. Until any config arrives, a built-in list of three hosts is used instead.
 */
package com.alrivik.feature.webwindow.webview.syswebview;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import app.util5.StringUtils2;
import urlutil.UrlUtils;

import java.util.List;
import java.util.Locale;

public class WhiteListChecker implements MultiDataConfigListener<SysWebViewUrlConfData> {

    /**
     * Holder idiom: the single instance is created when the holder class is first loaded.
     */
    static class WhiteListCheckerHolder {
        static WhiteListChecker instance = new WhiteListChecker();
    }

    private SysWebViewUrlConfData config;

    private boolean configLoaded = false;

    private WhiteListChecker() {
    }

    public boolean isUrlInWhiteList(String url) {
        synchronized (this) {
            if (!configLoaded) {
                CMSData<SysWebViewUrlConfData> referTabConfData = CMSService.getInstance().getMultiDataConfig("cms_syswebview_white_list_config", SysWebViewUrlConfData.class);
                if (referTabConfData != null && referTabConfData.getBizDataList() != null && !referTabConfData.getBizDataList().isEmpty()) {
                    config = referTabConfData.getBizDataList().get(0);
                }
                // Registration for updates happens once, guarded by configLoaded, even when the
                // first read found no data.
                CMSService.getInstance().addMultiDataConfigListener("cms_syswebview_white_list_config", true, this);
                configLoaded = true;
            }
        }
        // Built-in fallback while no CMS config is available
        if (config == null) {
            String fallbackHost = getHost(url);
            if (fallbackHost != null && (isHostMatch(fallbackHost, "diandu.mypep.cn") || isHostMatch(fallbackHost, "dianducs.mypep.cn")
                    || isHostMatch(fallbackHost, "rjdiandu.mypep.cn"))) {
                return true;
            }
            return false;
        }
        List<SysWebViewUrlConfData.UrlConfPrexfixListBean> whiteList = config.keywordList;
        // Unlike the built-in path, a configured list also requires a non-empty, valid URL, and an
        // empty keyword list rejects every URL.
        if (StringUtils2.isEmpty(url) || !UrlUtils.isValidUrl(url) || whiteList == null || whiteList.isEmpty()) {
            return false;
        }
        String host = getHost(url);
        if (host == null) {
            return false;
        }
        for (SysWebViewUrlConfData.UrlConfPrexfixListBean bean : whiteList) {
            if (bean != null && StringUtils2.isNotEmpty(bean.keyword) && isHostMatch(host, bean.keyword)) {
                return true;
            }
        }
        return false;
    }

    private static String getHost(String url) {
        String host = UrlUtils.getHost(url);
        return StringUtils2.isEmpty(host) ? null : host.toLowerCase(Locale.ROOT);
    }

    private static boolean isHostMatch(String host, String domain) {
        String d = domain.toLowerCase(Locale.ROOT);
        // Matches the domain itself or any subdomain on a dot boundary. For example, host
        // m.example.com matches keyword Example.com, while badexample.com does not.
        return host.equals(d) || host.endsWith("." + d);
    }

    @Override
    public void onMultiDataChanged(String identifier, CMSMultiData<SysWebViewUrlConfData> data, boolean fromCache) {
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            // Null or empty updates keep the previous config rather than clearing it, so once a
            // config is set the built-in list is never used again.
            config = data.getBizDataList().get(0);
        }
    }
}
