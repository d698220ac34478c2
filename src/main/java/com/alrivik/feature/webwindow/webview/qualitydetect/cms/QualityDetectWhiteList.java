/*
 * Decides whether a URL's host is listed in the first entry of the cms_quality_detect_config data;
 * QualityDetectManager turns detection off for listed hosts. The first isInWhiteList call fetches
 * that entry and registers for updates, and later updates replace the entry. An entry matches a
 * host exactly, or by suffix when it starts with a wildcard.
 */
package com.alrivik.feature.webwindow.webview.qualitydetect.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.List;

import collection.CollectionUtils;
import app.util5.StringUtils2;
import urlutil.UrlUtils;

/**
 * 质检功能黑名单管理
 */

public class QualityDetectWhiteList implements MultiDataConfigListener<QualityDetectConfigCmsData> {

    private boolean loaded = false;
    private QualityDetectConfigCmsData config;

    private QualityDetectWhiteList() {

    }

    private static class InstanceHolder {
        static QualityDetectWhiteList INSTANCE = new QualityDetectWhiteList();
    }

    public static QualityDetectWhiteList getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns false when there is no config, when the URL is empty or fails UrlUtils.isHttpUrl,
     * when the list is empty, or when the host is empty. Blank entries are skipped.
     */
    public boolean isInWhiteList(String url) {

        synchronized (this) {
            if (!loaded) {
                CMSMultiData<QualityDetectConfigCmsData> configData = CMSService.getInstance().getMultiDataConfig("cms_quality_detect_config", QualityDetectConfigCmsData.class);
                // 解析配置数据
                if (configData != null && !CollectionUtils.isEmpty(configData.getBizDataList())) {
                    config = configData.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_quality_detect_config", false, this);
                loaded = true;
            }
        }
        if (config == null) {
            return false;
        }
        List<String> whiteList = config.whiteList;
        if (StringUtils2.isEmpty(url)
                || !UrlUtils.isHttpUrl(url)
                || whiteList == null
                || whiteList.isEmpty()) {
            return false;
        }
        String host = UrlUtils.getHost(url);
        if (StringUtils2.isEmpty(host)) {
            return false;
        }
        for (String domain : whiteList) {
            if (!StringUtils2.hasText(domain)) {
               continue;
            }
            // A wildcard entry of length three or more loses its first two characters and then
            // matches that domain itself or any host ending in "." followed by the rest.
            if (domain.startsWith("*") && domain.length() > 2) {
                // For example, "*.ab.cd" becomes "ab.cd" and matches "ab.cd" and "x.ab.cd", but
                // not "xab.cd".
                domain = domain.substring(2);
                if (host.equals(domain) || host.endsWith("." + domain)) {
                    return true;
                }
            } else if (host.equals(domain)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMultiDataChanged(String key,
                                   CMSMultiData<QualityDetectConfigCmsData> cmsMultiData,
                                   boolean fromCache) {
        // An update with no entries leaves the previous entry in use.
        if (cmsMultiData != null && !CollectionUtils.isEmpty(cmsMultiData.getBizDataList())) {
            config = cmsMultiData.getBizDataList().get(0);
        }
    }
}
