/*
 * Decides for each page URL whether the customized UA is blocked, using a CMS record that
 * loadConfig reads once from the cached config and that onMultiDataChanged later replaces.
 * isUrlForbidden calls loadConfig before it reads that record, so the first check triggers the
 * load and the listener registration, and later calls find configLoaded set and skip that work. A
 * black-list hit wins over a white-list hit. When neither list matches, VelreRiaParams.hasBizStr
 * decides.
 */
package com.alrivik.feature.useragent.model;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.network.URLUtil;

import app.velreria.params.VelreRiaParams;

/**
 * Decides whether a page URL gets the customized UA blocked. The check order is the CMS switch,
 * then the black list, then the white list, and finally VelreRiaParams.hasBizStr.
 */
public class UaBlockChecker implements MultiDataConfigListener<UaCmsData> {

    /**
     * Set once the initial read and the listener registration are done, so loadConfig does that
     * work only on its first call.
     */
    private boolean configLoaded = false;

    /**
     * First record of the CMS config; it stays null until a config with at least one record
     * arrives.
     */
    private UaCmsData cmsData;

    public static UaBlockChecker getInstance() {
        return UaBlockCheckerHolder.instance;
    }

    private UaBlockChecker() {
    }

    /**
     * Holder-class idiom: the single instance is built when getInstance first touches this class.
     */
    private static class UaBlockCheckerHolder {
        static UaBlockChecker instance = new UaBlockChecker();
    }

    /**
     * 检测URL是否屏蔽UA
     * @param url 当前网页的URL
     * @return UA是否被屏蔽
     */
    public boolean isUrlForbidden(String url) {
        loadConfig();
        // With no record loaded, the check falls through, skips both lists and ends in hasBizStr;
        // only a loaded record whose switch is not "1" returns false here.
        if (cmsData == null ? false : !TextUtils.equals(cmsData.forbiddenSwitch, "1")) {
            return false;
        }
        loadConfig();
        boolean inBlackList = false;
        if (!TextUtils.isEmpty(url) && cmsData != null && cmsData.blackList != null) {
            for (UaCmsData.UrlData urlData : cmsData.blackList) {
                if (urlData != null) {
                    if (TextUtils.equals("3", urlData.matchWay)) {
                        if (url.startsWith(urlData.url)) {
                            inBlackList = true;
                            break;
                        }
                    } else if (TextUtils.equals("2", urlData.matchWay)) {
                        if (url.contains(urlData.url)) {
                            inBlackList = true;
                            break;
                        }
                    } else if (TextUtils.equals("1", urlData.matchWay)) {
                        if (TextUtils.equals(URLUtil.k(url), urlData.url)) {
                            inBlackList = true;
                            break;
                        }
                    } else {
                        if (TextUtils.equals(url, urlData.url)) {
                            inBlackList = true;
                            break;
                        }
                    }
                }
            }
        }

        // A black-list hit returns before the white list is read, so a URL found in both lists is
        // blocked.
        if (inBlackList) {
            return true;
        }
        loadConfig();
        boolean inWhiteList = false;
        // Uses the same four match ways as the black list; a hit here returns false without
        // consulting hasBizStr.
        if (!TextUtils.isEmpty(url) && cmsData != null && cmsData.whiteList != null) {
            for (UaCmsData.UrlData urlData : cmsData.whiteList) {
                if (urlData != null) {
                    if (TextUtils.equals("3", urlData.matchWay)) {
                        if (url.startsWith(urlData.url)) {
                            inWhiteList = true;
                            break;
                        }
                    } else if (TextUtils.equals("2", urlData.matchWay)) {
                        if (url.contains(urlData.url)) {
                            inWhiteList = true;
                            break;
                        }
                    } else if (TextUtils.equals("1", urlData.matchWay)) {
                        if (TextUtils.equals(URLUtil.k(url), urlData.url)) {
                            inWhiteList = true;
                            break;
                        }
                    } else {
                        if (TextUtils.equals(url, urlData.url)) {
                            inWhiteList = true;
                            break;
                        }
                    }
                }
            }
        }

        if (inWhiteList) {
            return false;
        }
        // Neither list matched, so the decision is left to VelreRiaParams.hasBizStr.
        return VelreRiaParams.hasBizStr(url);
    }

    @Override
    public void onMultiDataChanged(String configName, CMSMultiData<UaCmsData> data, boolean fromCache) {
        // An empty or missing list keeps the previous record; only the first element of a
        // non-empty list is used.
        if (data != null && data.getBizDataList() != null) {
            if (!data.getBizDataList().isEmpty()) {
                cmsData = data.getBizDataList().get(0);
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls do the load and the registration only once.
     */
    public synchronized void loadConfig() {
        if (!configLoaded) {
            // Reads whatever config is already available for this key; if there is none, cmsData
            // stays as it is until the listener fires.
            CMSData multiDataConfig = CMSService.getInstance().getMultiDataConfig(
                    "cms_quark_forbidden_customize_ua_config", UaCmsData.class);
            if (multiDataConfig != null && multiDataConfig.getBizDataList() != null) {
                if (!multiDataConfig.getBizDataList().isEmpty()) {
                    cmsData = (UaCmsData) multiDataConfig.getBizDataList().get(0);
                }
            }
            // Registered after the initial read, so later updates overwrite cmsData through
            // onMultiDataChanged.
            CMSService.getInstance().addMultiDataConfigListener("cms_quark_forbidden_customize_ua_config", true, this);
            configLoaded = true;
        }
    }

}
